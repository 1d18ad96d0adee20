/*
 * Links each logic keyword to its YAML node class and its FCondition class, and looks keys up by
 * name or by class. The deserializer uses name lookup and createCondition, while conversion uses
 * class lookup and createFCondition.
 */
package com.pritevel.codex.svs.rule.yml.conditional.logic;

import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FAnd;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FLogicCondition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FNot;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FOr;
import com.pritevel.codex.svs.rule.yml.conditional.And;
import com.pritevel.codex.svs.rule.yml.conditional.Not;
import com.pritevel.codex.svs.rule.yml.conditional.Or;

import java.util.stream.Stream;

public enum LogicConditionKey {
    and(And.class, FAnd.class),
    or(Or.class, FOr.class),
    not(Not.class, FNot.class);
    /**
     * Node class built by createCondition and matched by from(Class).
     */
    private final Class<? extends LogicCondition> conditionClass;

    private final Class<? extends FLogicCondition> fConditionClass;

    LogicConditionKey(Class<? extends LogicCondition> conditionClass, Class<? extends FLogicCondition> fConditionClass) {
        this.conditionClass = conditionClass;
        this.fConditionClass = fConditionClass;
    }

    public Class<? extends LogicCondition> getConditionClass() {
        return conditionClass;
    }

    /**
     * Reflection needs a public no-argument constructor on the node class. Any failure is wrapped
     * in RuleTransformerException naming the key.
     */
    public LogicCondition createCondition() {
       try {
           return conditionClass.getConstructor().newInstance();
       }catch (Exception e){
           throw new RuleTransformerException("create logic condition fail:" + this.name(),e);
       }
    }

    public FLogicCondition createFCondition() {
       try {
           return fConditionClass.getConstructor().newInstance();
       }catch (Exception e){
           throw new RuleTransformerException("create logic condition fail:" + this.name(),e);
       }
    }

    /**
     * Compares case-insensitively, so AND and And count as keys, and null returns false.
     */
    public static boolean isConnectConditionKey(String key) {
        return Stream.of(and,or,not).anyMatch(logicConditionKey -> logicConditionKey.name().equalsIgnoreCase(key));
    }

    /**
     * Case-insensitive like isConnectConditionKey. It returns null for an unknown key, so check
     * first or test the result.
     */
    public static LogicConditionKey from(String key) {
        for (LogicConditionKey logicConditionKey : values()) {
            if (logicConditionKey.name().equalsIgnoreCase(key)) {
                return logicConditionKey;
            }
        }
        return null;
    }

    /**
     * Uses exact class equality, so a subclass of And finds no key and gets null, and resverse
     * then throws.
     */
    public static LogicConditionKey from(Class<? extends LogicCondition> conditionClass) {
        for (LogicConditionKey logicConditionKey : values()) {
            if (logicConditionKey.getConditionClass().equals(conditionClass)) {
                return logicConditionKey;
            }
        }
        return null;
    }

}
