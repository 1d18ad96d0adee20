/*
 * JPA entity linking one rule set, by ruleSetId, to another, by refRuleSetId, with a RefMode; as
 * plain id strings, these links never load or cascade to either set.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import javax.persistence.Entity;

@Entity
public class RuleSetRef extends BaseEntity {
    public enum RefMode {//引用模式，独立、继承
        INDEPENDENT, EXTEND
    }
    private String ruleSetId;
    private String refRuleSetId;
    private RefMode mode;

    public RefMode getMode() {
        return mode;
    }

    public void setMode(RefMode mode) {
        this.mode = mode;
    }

    public String getRuleSetId() {
        return ruleSetId;
    }

    public void setRuleSetId(String ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    public String getRefRuleSetId() {
        return refRuleSetId;
    }

    public void setRefRuleSetId(String refRuleSetId) {
        this.refRuleSetId = refRuleSetId;
    }
}
