/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.entity;

import cn.hutool.core.util.IdUtil;

import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

/**
 * Base of a report template entity: a String id given on persist, name, remark, the default flag
 * and who created and last changed it when.
 */
@MappedSuperclass
public abstract class ReportTemplateBase {

    @Id
    private String id;

    private String name;

    private String remark;

    private Boolean defaultTemplate;

    private String createdBy;

    private Date createdDate;

    private String lastModifiedBy;

    private Date lastModifiedDate;

    @PrePersist
    protected void fillOnPersist() {
        if (id == null || id.isEmpty()) {
            id = IdUtil.objectId();
        }
        Date now = new Date();
        if (createdDate == null) {
            createdDate = now;
        }
        lastModifiedDate = now;
        SecurityUtils.getCurrentUserLogin().ifPresent(login -> {
            createdBy = login;
            lastModifiedBy = login;
        });
    }

    @PreUpdate
    protected void fillOnUpdate() {
        lastModifiedDate = new Date();
        SecurityUtils.getCurrentUserLogin().ifPresent(login -> lastModifiedBy = login);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getDefaultTemplate() {
        return defaultTemplate;
    }

    public void setDefaultTemplate(Boolean defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
