/*
 * Holds one defect rule row of table f_rule, mapped twice: MyBatis-Plus reads @TableName and the
 * @TableField column names, while JPA reads @Entity, @Id and @Column, so renaming a column means
 * changing both sets of annotations. Each field is a String or a boxed wrapper with a plain getter
 * and setter and no checks, so any value, null included, goes through unchanged. The description,
 * explanation and recommendation are held only as ids, not as text. The data field has no
 * @TableField, so MyBatis-Plus derives its column from the field name, and JPA maps it like any
 * other non-transient field.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 缺陷规则实体类
 */
@TableName("f_rule")
@Entity(name = "f_rule")
public class FRule {

    /**
     * 规则ID
     */
    @TableId(type = IdType.AUTO, value = "id")
    @Id
    private String id;
    /**
     * 租户ID
     */
    @TableField(value = "tenant_id")
    private String tenantId;
    /**
     * 规则包ID
     */
    @TableField(value = "rule_pack_id")
    private String rulePackId;
    /**
     * 规则ID
     */
    @TableField(value = "rule_id")
    private String ruleId;
    /**
     * 规则类型
     */
    @TableField(value = "rule_type")
    private String ruleType;
    /**
     * 格式版本
     */
    @TableField(value = "format_version")
    private String formatVersion;
    /**
     * 语言
     */
    @TableField(value = "language")
    private String language;
    /**
     * 漏洞种类
     */
    @TableField(value = "vuln_kingdom")
    private String vulnKingdom;
    /**
     * 漏洞分类
     */
    @TableField(value = "vuln_category")
    private String vulnCategory;
    /**
     * 漏洞子分类
     */
    @TableField(value = "vuln_sub_category")
    private String vulnSubCategory;
    /**
     * 默认严重级别
     */
    @TableField(value = "default_severity")
    private String defaultSeverity;
    /**
     * 开发者笔记
     */
    @TableField(value = "notes")
    @Column(columnDefinition = "longtext")
    private String notes;
    /**
     * 漏洞描述ID
     */
    @TableField(value = "description_id")
    private String descriptionId;
    /**
     * 漏洞解释ID
     */
    @TableField(value = "explanation_id")
    private String explanationId;
    /**
     * 解决建议ID
     */
    @TableField(value = "recommendation_id")
    private String recommendationId;
    /**
     * 规则状态
     */
    @TableField(value = "status")
    private Integer status;
    /**
     * 是否是内置规则
     */
    @TableField(value = "is_builtin")
    private Boolean isBuiltin;
    /**
     * 创建时间
     */
    @TableField(value = "create_time")
    private java.util.Date createTime;
    /**
     * 更新时间
     */
    @TableField(value = "update_time")
    private java.util.Date updateTime;
    /**
     * 创建者登录
     */
    @TableField(value = "create_login")
    private String createLogin;
    /**
     * 更新者登录
     */
    @TableField(value = "update_login")
    private String updateLogin;
    /**
     * 是否启用
     */
    @TableField(value = "enable")
    private Integer enable;
    /**
     * 缺陷内容
     */
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * rulePackId links this rule to a rule pack through the rule_pack_id column; nothing here
     * checks that such a pack exists.
     */
    public String getRulePackId() {
        return rulePackId;
    }

    public void setRulePackId(String rulePackId) {
        this.rulePackId = rulePackId;
    }

    /**
     * Distinct from getId: ruleId is its own rule_id column, so a lookup by rule identifier and a
     * lookup by row key use different fields.
     */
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

    public String getVulnKingdom() {
        return vulnKingdom;
    }

    public void setVulnKingdom(String vulnKingdom) {
        this.vulnKingdom = vulnKingdom;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns an id, not the description text; the explanation and recommendation getters below
     * work the same way.
     */
    public String getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getExplanationId() {
        return explanationId;
    }

    public void setExplanationId(String explanationId) {
        this.explanationId = explanationId;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    /**
     * status and enable are separate Integer columns and either may be null; nothing in this class
     * ties one to the other.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Boxed Boolean, so an unset value is null rather than false, and unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean getIsBuiltin() {
        return isBuiltin;
    }

    public void setIsBuiltin(Boolean isBuiltin) {
        this.isBuiltin = isBuiltin;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object also changes this
     * entity's value; setCreateTime and the update time pair keep the passed reference in the same
     * way.
     */
    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateLogin() {
        return createLogin;
    }

    public void setCreateLogin(String createLogin) {
        this.createLogin = createLogin;
    }

    public String getUpdateLogin() {
        return updateLogin;
    }

    public void setUpdateLogin(String updateLogin) {
        this.updateLogin = updateLogin;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
