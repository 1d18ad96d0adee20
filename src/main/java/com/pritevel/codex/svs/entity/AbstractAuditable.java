/*
 * Supplies the id and the four audit columns (creator, creation time, last modifier, last
 * modification time) to the entities that extend it, implementing Auditable with plain accessors.
 * The JPA mapping annotations sit on the getters only, so the setters carry none.
 */
package com.pritevel.codex.svs.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Base of the audited entities: a String id (assigned by the subclass, see AbstractDomainEntity)
 * and the creator/modifier columns. Mapped on the getters (property access), as GitConfig maps
 * its columns on its getters.
 */
@MappedSuperclass
public abstract class AbstractAuditable implements Auditable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id field is protected, so subclasses can assign it directly without going through the
     * setter.
     */
    protected String id;

    private String createdBy;

    private Date createdDate;

    private String lastModifiedBy;

    private Date lastModifiedDate;

    @Id
    @Column(name = "id")
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Transient
    @Override
    public boolean isNew() {
        return id == null;
    }

    @Column(name = "created_by")
    @Override
    public String getCreatedBy() {
        return createdBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * The timestamps are java.util.Date values that nothing in this class sets, so they stay null
     * unless something else fills them.
     */
    @Column(name = "created_date")
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Column(name = "last_modified_by")
    @Override
    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    @Override
    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    @Column(name = "last_modified_date")
    @Override
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
