/*
 * Pairs a rule id with its rule content as one raw string; nothing here parses or checks that
 * content.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A rule id with its rule text.
 */
public class FruleDetailPojo {

    private String ruleId;

    /**
     * 规则内容（XML）
     */
    private String data;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
