/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.jpa.base;

import cn.hutool.core.util.IdUtil;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Entity base with a String id, given an ObjectId-like value when persisted without one.
 */
@MappedSuperclass
public abstract class BaseEntity {

    @Id
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @PrePersist
    protected void assignIdOnPersist() {
        if (id == null || id.isEmpty()) {
            id = IdUtil.objectId();
        }
    }
}
