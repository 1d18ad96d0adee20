/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a tenant and its scan quota.
 * scanCount is the remaining number of scans (null: no limit); the project lowers it by one per run.
 */
package com.pritevel.nbx.uaa.jpa.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "nbx_tenant")
public class NbxTenant {

    @Id
    @Column(length = 64)
    private String tenantId;

    private Integer scanCount;

    private Integer analyzedTimes;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getScanCount() {
        return scanCount;
    }

    public void setScanCount(Integer scanCount) {
        this.scanCount = scanCount;
    }

    public Integer getAnalyzedTimes() {
        return analyzedTimes;
    }

    public void setAnalyzedTimes(Integer analyzedTimes) {
        this.analyzedTimes = analyzedTimes;
    }
}
