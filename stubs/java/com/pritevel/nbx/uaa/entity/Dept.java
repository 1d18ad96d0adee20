/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a department; the tree is
 * given by parentId.
 */
package com.pritevel.nbx.uaa.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "nbx_dept")
public class Dept {

    @Id
    @Column(length = 64)
    private String id;

    private String parentId;

    private String tenantId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
