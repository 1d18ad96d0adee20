/*
 * Pairs a rule id with a description as plain strings with getters and setters and no checks, so
 * either may be null or empty.
 */
package com.pritevel.codex.svs.pojo.rule;

/**
 * A rule id with its local description.
 */
public class RuleDescInfo {

    private String ruleId;

    private String description;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
