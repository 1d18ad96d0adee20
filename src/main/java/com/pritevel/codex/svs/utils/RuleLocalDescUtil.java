package com.pritevel.codex.svs.utils;

import org.springframework.stereotype.Component;

/**
 * Local rule descriptions by rule id. No description data ships with this build, so no rule has
 * one.
 */
@Component
public class RuleLocalDescUtil {

    /**
     * The description of the rule, or null when it has none.
     */
    public String getRuleLocalDesc(String ruleId) {
        return null;
    }

    public boolean hasRuleLocalDesc(String ruleId) {
        return getRuleLocalDesc(ruleId) != null;
    }
}
