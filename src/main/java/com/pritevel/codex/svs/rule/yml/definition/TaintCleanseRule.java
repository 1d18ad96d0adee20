/*
 * Maps a cleanse rule from YAML to FDataflowCleanseRule by copying its out-argument and taint-flag
 * strings on top of the shared parts set by RuleDefinition.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowCleanseRule;

public class TaintCleanseRule extends RuleDefinition<FDataflowCleanseRule> {
    private String outArgs;
    private String taintsFlags;

    public String getOutArgs() {
        return outArgs;
    }

    public void setOutArgs(String outArgs) {
        this.outArgs = outArgs;
    }

    public String getTaintsFlags() {
        return taintsFlags;
    }

    public void setTaintsFlags(String taintsFlags) {
        this.taintsFlags = taintsFlags;
    }

    @Override
    public void transformToFRuleDefinition(FDataflowCleanseRule fRuleDefinition) {
        // Both values pass through unchanged, nulls included, with no parsing or checks.
        fRuleDefinition.setOutArguments(this.outArgs);
        fRuleDefinition.setTaintFlags(this.taintsFlags);
    }
}
