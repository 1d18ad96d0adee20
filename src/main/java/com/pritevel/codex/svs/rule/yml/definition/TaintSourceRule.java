/*
 * Maps a source rule from YAML to FDataflowSourceRule, copying the out-arguments and flattening
 * the taint list into one string.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowSourceRule;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class TaintSourceRule extends RuleDefinition<FDataflowSourceRule> {
    private String outArgs;
    private List<String> taints;

    public List<String> getTaints() {
        return taints;
    }

    public void setTaints(List<String> taints) {
        this.taints = taints;
    }

    public String getOutArgs() {
        return outArgs;
    }

    public void setOutArgs(String outArgs) {
        this.outArgs = outArgs;
    }

    @Override
    public void transformToFRuleDefinition(FDataflowSourceRule fRuleDefinition) {
        fRuleDefinition.setOutArguments(this.getOutArgs());
        // A null or empty list leaves the flags unset; otherwise ["a", "b"] becomes "a,b".
        if (ObjectUtils.isNotEmpty(this.taints)){
            fRuleDefinition.setTaintFlags(String.join(",",this.taints));
        }
    }
}
