/*
 * Carries a rule type from the RuleType enum, a name and a uid string for creating a custom rule,
 * with no validation on any field.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.rule.RuleType;

/**
 * Body of a new custom rule.
 */
public class RuleCreateParam {

    /**
     * Held as a RuleType enum, so it can store only one of that enum's declared constants or null.
     */
    private RuleType type;

    private String name;

    private String uid;

    public RuleType getType() {
        return type;
    }

    public void setType(RuleType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
