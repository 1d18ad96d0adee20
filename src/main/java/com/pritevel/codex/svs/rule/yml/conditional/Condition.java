/*
 * Marks a node of a condition tree read from YAML: either a logic node holding children or an
 * Expression leaf. It also converts such trees into the FCondition form, walking them depth first
 * and keeping child order.
 */
package com.pritevel.codex.svs.rule.yml.conditional;

import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FCondition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FLogicCondition;
import com.pritevel.codex.svs.rule.yml.conditional.expression.Expression;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicCondition;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicConditionKey;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public interface Condition {

    /**
     * Each logic node is matched to its key by its exact class, rebuilt as the paired
     * FLogicCondition and filled recursively. Each Expression goes to the given function, and a
     * null result drops that leaf. Nodes of any other Condition type are skipped. Example: And[a,
     * Not[b]] yields FAnd[f(a), FNot[f(b)]].
     */
    static List<FCondition> resverse(List<Condition> conditions, Function<Expression,FCondition> consumer){
        List<FCondition> result = new LinkedList<>();
        conditions.forEach(condition -> {
            if(condition instanceof LogicCondition){
                LogicCondition logicCondition = (LogicCondition) condition;
                LogicConditionKey logicConditionKey = LogicConditionKey.from(logicCondition.getClass());
                if(Objects.isNull(logicConditionKey)){
                    throw new RuleTransformerException("Invalid logic condition: " + logicCondition.getClass().getName());
                }
                FLogicCondition fCondition = logicConditionKey.createFCondition();
                fCondition.setConditions(resverse(logicCondition.getConditions(),consumer));
                result.add(fCondition);
            }else if(condition instanceof Expression){
                FCondition fCondition = consumer.apply((Expression)condition);
                if(Objects.nonNull(fCondition)){
                    result.add(fCondition);
                }
            }
        });
        return result;
    }

}
