/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.entity;

import cn.hutool.core.util.IdUtil;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.PrePersist;
import javax.persistence.Table;

/** Stored report settings (one row), handed to the report renderer with each report. */
@Entity
@Table(name = "report_config")
public class ReportConfig {

    @Id
    private String id;

    private String companyName;

    @Lob
    private String logo;

    @PrePersist
    protected void assignIdOnPersist() {
        if (id == null || id.isEmpty()) {
            id = IdUtil.objectId();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
