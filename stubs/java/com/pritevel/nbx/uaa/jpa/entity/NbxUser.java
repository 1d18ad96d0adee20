/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a user of the sign-in
 * stand-in. A request is signed in as the user whose accessToken is in its X-Access-Token header.
 */
package com.pritevel.nbx.uaa.jpa.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

@Entity
@Table(name = "nbx_user")
public class NbxUser {

    @Id
    @Column(length = 64)
    private String id;

    @Column(nullable = false, unique = true, length = 100)
    private String login;

    private String fullName;

    /** Null for platform (non-tenant) users. */
    private String tenantId;

    /** Comma-separated, e.g. "ROLE_ADMIN,ROLE_USER". */
    private String authorities;

    @Column(unique = true, length = 191)
    private String accessToken;

    private String deptId;

    @PrePersist
    void assignId() {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAuthorities() {
        return authorities;
    }

    public void setAuthorities(String authorities) {
        this.authorities = authorities;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
}
