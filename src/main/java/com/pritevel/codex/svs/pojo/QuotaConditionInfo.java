/*
 * A read-side copy of a quota condition: its own id, tenant and owning quota, a defect category
 * with its name, a severity and a comparison code, warning and error numbers, an enable flag,
 * creator fields, create and update times and logins, and a title. It holds every field of
 * QuotaConditionRequest plus the title. Values move in and out through plain accessors with no
 * checks, so every boxed field may be null.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Date;

/**
 * A stored quota condition with the translated title of its category.
 */
public class QuotaConditionInfo {

    private Integer id;

    private String tenantId;

    private Integer quotaId;

    /**
     * 缺陷分类
     */
    private String category;

    private String categoryName;

    /**
     * 缺陷等级
     */
    private Byte severity;

    /**
     * 1 小于, 2 大于, 3 相等, 4 不相等
     */
    private Byte condition;

    /**
     * Nothing here requires warning to be below or above error; each is an independent boxed
     * Integer that may be null or negative.
     */
    private Integer warning;

    private Integer error;

    /**
     * A Byte rather than a boolean, so it can hold null or any numeric code, and no code here says
     * which value means enabled.
     */
    private Byte enable;

    private String creator;

    /**
     * Typed as a String, not as a Date like createTime, so setting it checks no format.
     */
    private String creatorTimes;

    /**
     * createTime and updateTime are mutable java.util.Date objects held by reference; the getters
     * hand out that same object, so a change by a reader changes this instance too.
     */
    private Date createTime;

    private Date updateTime;

    private String createLogin;

    private String updateLogin;

    /**
     * The only field this class has that QuotaConditionRequest lacks; the other sixteen fields
     * share names and types across the two classes.
     */
    private String title;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(Integer quotaId) {
        this.quotaId = quotaId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Byte getSeverity() {
        return severity;
    }

    public void setSeverity(Byte severity) {
        this.severity = severity;
    }

    /**
     * The codes fit in a Byte, whose range is -128 to 127; a value outside 1 to 4 is not rejected
     * here, and null means no comparison was set.
     */
    public Byte getCondition() {
        return condition;
    }

    public void setCondition(Byte condition) {
        this.condition = condition;
    }

    public Integer getWarning() {
        return warning;
    }

    public void setWarning(Integer warning) {
        this.warning = warning;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Byte getEnable() {
        return enable;
    }

    public void setEnable(Byte enable) {
        this.enable = enable;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorTimes() {
        return creatorTimes;
    }

    public void setCreatorTimes(String creatorTimes) {
        this.creatorTimes = creatorTimes;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
