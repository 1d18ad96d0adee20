/*
 * Converts a sink rule from YAML into FDataflowSinkRule by adding an FSink with the input
 * arguments. When the sink has its own conditions, they become the FSink's conditional. Those
 * conditions accept only one expression form, taints contains a flag, and anything else aborts the
 * whole conversion.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowSinkRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FSink;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FCondition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConditional;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FTaintFlagSet;
import com.pritevel.codex.svs.rule.yml.conditional.Condition;
import com.pritevel.codex.svs.rule.yml.conditional.expression.Operator;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class TaintSinkRule extends RuleDefinition<FDataflowSinkRule> {
    private Sink sink;
    @Override
    public void transformToFRuleDefinition(FDataflowSinkRule fRuleDefinition) {
        // Without a sink nothing is added, leaving only the parts RuleDefinition set.
        if (Objects.nonNull(this.sink)){
            FSink fSink = new FSink();
            fSink.setInArguments(this.sink.getInArgs());
            List<Condition> conditions = this.sink.getConditions();
            if (ObjectUtils.isNotEmpty(conditions)){
                List<FCondition> fConditions = Condition.resverse(conditions, expression -> {
                    String variable = expression.getVariable();
                    Operator operator = expression.getOperator();
                    // The variable must be exactly "taints" (case-sensitive). For example, taints
                    // contains "A" becomes FTaintFlagSet.of("A").
                    if (operator == Operator.contains && StringUtils.equals(variable,"taints")){
                        return FTaintFlagSet.of(expression.getValue());
                    }
                    // Any other operator or variable throws here, so one unsupported expression
                    // fails the entire rule.
                    throw new RuleTransformerException("TaintSink rule only support taints contains expression");
                });
                fSink.setConditional(FConditional.of(fConditions));
            }
            fRuleDefinition.setSink(fSink);
        }
    }

    public Sink getSink() {
        return sink;
    }

    public void setSink(Sink sink) {
        this.sink = sink;
    }
}
