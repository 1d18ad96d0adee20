/*
 * One class serves as both the filter of the rule editor lists and the row type they return, so a
 * request and a result share the same fields, plus whatever BaseRequest carries. Each field is
 * nullable, and its accessors store and return it unchanged.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Date;

/**
 * Filter of the rule editor lists (vulnCategory, language) and the row type they return.
 */
public class RuleEditroPOJO extends BaseRequest {

    /**
     * Kept as a String, separate from ruleId; nothing here ties the two together.
     */
    private String id;

    private String ruleId;

    private String ruleType;

    /**
     * 语言
     */
    private String language;

    /**
     * 漏洞分类
     */
    private String vulnCategory;

    private String vulnSubCategory;

    /**
     * Held as free text rather than an enum, so any string is accepted.
     */
    private String defaultSeverity;

    /**
     * 默认排序的第一列
     */
    private Integer systemJudgment;

    /**
     * A mutable java.util.Date. The getter returns the same object it holds, so a caller that
     * changes the returned Date changes this row.
     */
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVulnCategory() {
        return vulnCategory;
    }

    public void setVulnCategory(String vulnCategory) {
        this.vulnCategory = vulnCategory;
    }

    public String getVulnSubCategory() {
        return vulnSubCategory;
    }

    public void setVulnSubCategory(String vulnSubCategory) {
        this.vulnSubCategory = vulnSubCategory;
    }

    public String getDefaultSeverity() {
        return defaultSeverity;
    }

    public void setDefaultSeverity(String defaultSeverity) {
        this.defaultSeverity = defaultSeverity;
    }

    /**
     * Boxed Integer, so it can be null, and unboxing a null to int throws a NullPointerException.
     */
    public Integer getSystemJudgment() {
        return systemJudgment;
    }

    public void setSystemJudgment(Integer systemJudgment) {
        this.systemJudgment = systemJudgment;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
