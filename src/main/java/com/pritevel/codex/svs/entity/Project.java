/*
 * Maps the project table for both MyBatis-Plus and JPA, so one class carries two sets of
 * annotations that must agree on the table and its columns. Stored columns hold the tenant and
 * role login identifiers. The matching display names, the tenant name and the versions list are
 * marked exist = false, so MyBatis-Plus neither reads nor writes them, and callers fill them after
 * loading. Only versions also carries @Transient, which keeps it out of the JPA mapping as well.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 描述：项目实体类
 */
@TableName(value = "project")
@Entity
public class Project {

    /**
     * Both mappings leave key generation to the database identity column: MyBatis-Plus AUTO and
     * JPA IDENTITY each insert without an id and take the value the database assigns.
     */
    @TableId(value = "id",type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @TableField(value = "tenant_id")
    private String tenantId;

    @TableField(exist = false)
    private String tenantName;

    @TableField(value = "name")
    private String name;

    /**
     * FieldStrategy.IGNORED makes MyBatis-Plus updates write this column even when the value is
     * null, so setting the login to null and updating clears it. The other three role logins
     * behave the same way, while fields without this setting follow the global update strategy.
     */
    @TableField(value = "project_manager_login",updateStrategy = FieldStrategy.IGNORED)
    private String projectManagerLogin;

    /**
     * Display name paired with projectManagerLogin. MyBatis-Plus does not store it, so it stays
     * null after a plain select until a caller sets it.
     */
    @TableField(exist = false)
    private String projectManagerName;

    @TableField(value = "safety_responsibility_login",updateStrategy = FieldStrategy.IGNORED)
    private String safetyResponsibilityLogin;

    @TableField(exist = false)
    private String safetyResponsibilityName;

    @TableField(value = "tester_login",updateStrategy = FieldStrategy.IGNORED)
    private String testerLogin;

    @TableField(exist = false)
    private String testerName;

    @TableField(value = "developer_login",updateStrategy = FieldStrategy.IGNORED)
    private String developerLogin;

    @TableField(exist = false)
    private String developerName;

    /**
     * Timestamps and creator/updater logins are plain columns. Nothing in this class sets them, so
     * the caller must fill them before an insert or update.
     */
    @TableField(value = "create_time")
    private Date createTime;

    @TableField(value = "update_time")
    private Date updateTime;

    @TableField(value = "create_login")
    private String createLogin;

    @TableField(value = "update_login")
    private String updateLogin;

    @TableField(value = "description")
    private String description;

    /**
     * Version rows held as generic maps and excluded from both mappings. The getter returns the
     * stored list itself, so changes a caller makes to that list show through this object.
     */
    @TableField(exist = false)
    @Transient
    private List<Map<String,Object>> versions;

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

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectManagerLogin() {
        return projectManagerLogin;
    }

    public void setProjectManagerLogin(String projectManagerLogin) {
        this.projectManagerLogin = projectManagerLogin;
    }

    public String getProjectManagerName() {
        return projectManagerName;
    }

    public void setProjectManagerName(String projectManagerName) {
        this.projectManagerName = projectManagerName;
    }

    public String getSafetyResponsibilityLogin() {
        return safetyResponsibilityLogin;
    }

    public void setSafetyResponsibilityLogin(String safetyResponsibilityLogin) {
        this.safetyResponsibilityLogin = safetyResponsibilityLogin;
    }

    public String getSafetyResponsibilityName() {
        return safetyResponsibilityName;
    }

    public void setSafetyResponsibilityName(String safetyResponsibilityName) {
        this.safetyResponsibilityName = safetyResponsibilityName;
    }

    public String getTesterLogin() {
        return testerLogin;
    }

    public void setTesterLogin(String testerLogin) {
        this.testerLogin = testerLogin;
    }

    public String getTesterName() {
        return testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }

    public String getDeveloperLogin() {
        return developerLogin;
    }

    public void setDeveloperLogin(String developerLogin) {
        this.developerLogin = developerLogin;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Map<String, Object>> getVersions() {
        return versions;
    }

    public void setVersions(List<Map<String, Object>> versions) {
        this.versions = versions;
    }
}
