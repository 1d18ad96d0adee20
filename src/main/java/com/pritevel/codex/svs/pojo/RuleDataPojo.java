/*
 * Holds one stored rule as five strings: id, element type, format version, language and the rule
 * content. The version is also a String, so nothing here parses or compares any of the values.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A stored rule as read by ParsingRulesMapper.viewTheRules.
 */
public class RuleDataPojo {

    private String ruleId;

    /**
     * XML 元素名，如 StructuralRule
     */
    private String ruleType;

    /**
     * Kept as text, so comparing two versions numerically would need parsing first.
     */
    private String formatVersion;

    private String language;

    /**
     * 规则内容（XML 片段）
     */
    private String data;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returned as raw text; nothing here parses or checks it, so malformed content passes through
     * unchanged.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
