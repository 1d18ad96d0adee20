/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a tenant's scan quota.
 */
package com.pritevel.nbx.uaa.entity;

public class TenantInfo {

    private final Integer scanCount;
    private final Integer analyzedTimes;

    public TenantInfo(Integer scanCount, Integer analyzedTimes) {
        this.scanCount = scanCount;
        this.analyzedTimes = analyzedTimes;
    }

    /** Null means no limit. */
    public Integer getScanCount() {
        return scanCount;
    }

    /** Never null. */
    public Integer getAnalyzedTimes() {
        return analyzedTimes;
    }
}
