/*
 * Base for rules read from YAML that turn themselves into the matching FRuleDefinition. The public
 * no-arg conversion picks the output type from the runtime subclass via RuleType. It then fills in
 * the shared parts, the function identifier and the argument conditions, and finally hands the
 * object to the subclass hook to add its own fields. Conditions are mapped one expression at a
 * time by parsing the variable text into an argument index and an optional property.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import cn.hutool.core.util.ReUtil;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FCondition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConditional;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConstantEq;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConstantGt;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConstantLt;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConstantMatches;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FIsConstant;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FNameEq;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FNameMatches;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FNot;
import com.pritevel.codex.svs.rule.yml.conditional.Condition;
import com.pritevel.codex.svs.rule.yml.conditional.LogicConditionDeserializer;
import com.pritevel.codex.svs.rule.yml.function.FunctionLocator;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

public abstract class RuleDefinition<T extends FRuleDefinition> {
    @JsonDeserialize(using = LogicConditionDeserializer.class)
    private List<Condition> conditions;
    /**
     * Optional; when null the result carries no function identifier.
     */
    private FunctionLocator functionLocator;

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public FunctionLocator getFunctionLocator() {
        return functionLocator;
    }

    public void setFunctionLocator(FunctionLocator functionLocator) {
        this.functionLocator = functionLocator;
    }

    public FRuleDefinition transformToFRuleDefinition(){
        // RuleType must map this subclass to an F type it can build. The later cast to T only
        // holds if that type is the subclass's T; otherwise the hook call throws
        // ClassCastException.
        RuleType ruleType = RuleType.valueOfRuleClass(getClass());
        if (Objects.isNull(ruleType)){
            throw new RuleTransformerException("Invalid rule class:"+getClass().getName());
        }
        FRuleDefinition fRuleDefinition = ruleType.createFRuleDefinition();
        if (Objects.nonNull(getFunctionLocator())){
            fRuleDefinition.setFunctionIdentifier(functionLocator.transformToFFunctionIdentifier());
        }
        // Null or empty conditions leave the conditional unset rather than empty.
        if (ObjectUtils.isNotEmpty(conditions)){
            fRuleDefinition.setConditional(FConditional.of(transformToFConditions(conditions)));
        }
        // Runs last so the subclass sees, and may add to, the shared fields set above.
        transformToFRuleDefinition((T) fRuleDefinition);
        return fRuleDefinition;
    }

    private List<FCondition> transformToFConditions(List<Condition> conditions){

        return Condition.resverse(conditions,expression -> {
            String variable = expression.getVariable();
            // variables look like "args[<index>]" or "args[<index>].<property>"
            String index = ReUtil.get("args\\[(.*?)\\]",variable,1);
            // This needs a dot after the bracket, so for "args[1]" it is null and the null-safe
            // comparison below gives isName false. For "args[0].name" it gives index "0" and name
            // "name".
            String name = ReUtil.get("args\\[(.*)\\]\\.(.*)",variable,2);
            boolean isName = "name".equalsIgnoreCase(name);
            FCondition fCondition = null ;
            switch (expression.getOperator()){
                case eq:
                    if (isName){
                        fCondition = FNameEq.of(index,expression.getValue());
                    }
                    else {
                        fCondition = FConstantEq.of(index,expression.getValue());
                    }
                    break;
                // ne always negates a constant equality, even when the name property is addressed.
                case ne:
                    FNot fNot = new FNot();
                    fNot.setConditions(List.of(FConstantEq.of(index,expression.getValue())));
                    fCondition = fNot;
                    break;
                // gt and lt compare constants only; a .name suffix is not consulted.
                case gt:
                    fCondition = FConstantGt.of(index,expression.getValue());
                    break;
                case lt:
                    fCondition = FConstantLt.of(index,expression.getValue());
                    break;
                // Example: "args[2].name" matches "get.*" becomes FNameMatches.of("2", "get.*"),
                // while "args[2]" would give FConstantMatches instead.
                case matches:
                    if (isName){
                        fCondition = FNameMatches.of(index,expression.getValue());
                    }
                    else {
                        fCondition = FConstantMatches.of(index,expression.getValue());
                    }
                    break;
                case is_constant:
                    fCondition = FIsConstant.of(index);
                    break;
            }
            // Operators without a case leave this null.
            return fCondition;
        });
    }

    /**
     * Subclass hook, called only at the end of transformToFRuleDefinition() with the object
     * RuleType created for that subclass.
     */
    public abstract void transformToFRuleDefinition(T fRuleDefinition);

}
