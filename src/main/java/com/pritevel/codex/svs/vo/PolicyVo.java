/*
 * Carries a policy's identity, tenant, name, description and audit fields together with its
 * category list. The getters and setters do no checks and supply no defaults, so every field is
 * null until it is set.
 */
package com.pritevel.codex.svs.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A scan policy with its vulnerability categories.
 */
public class PolicyVo implements Serializable {
    private Long id;
    private String tenantId;
    private String name;
    private String description;
    /**
     * The Date fields keep the caller's instance, and the getters return that same mutable object,
     * so changing it in place changes this policy.
     */
    private Date createTime;
    private Date updateTime;
    private String createLogin;
    private String updateLogin;
    /**
     * The list is stored and returned as given, so additions made through the getter change this
     * policy's categories. It stays null, not empty, until set.
     */
    private List<PolicyCategoryVo> policyCategories;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public List<PolicyCategoryVo> getPolicyCategories() {
        return policyCategories;
    }

    public void setPolicyCategories(List<PolicyCategoryVo> policyCategories) {
        this.policyCategories = policyCategories;
    }
}
