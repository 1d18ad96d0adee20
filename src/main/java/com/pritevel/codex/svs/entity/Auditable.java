package com.pritevel.codex.svs.entity;

import java.util.Date;

/**
 * Simple JavaBean domain object adds audit features (such as createdBy, createdAt, updatedBy, updatedAt)
 */
public interface Auditable {

    /**
     * Returns the id of the entity.
     *
     * @return 主键 id of the entity.
     */
    String getId();

    /**
     * Sets the id of the entity.
     *
     * @param id must not be {@literal null}.
     */
    void setId(String id);

    /**
     * Returns if the {@code Auditable} is new or was persisted already.
     *
     * @return if it isNew.
     */
    boolean isNew();

    /**
     * 创建者
     */
    String getCreatedBy();

    /**
     * Filled from the current login by AbstractDomainEntity when a user is present.
     */
    void setCreatedBy(String createdBy);

    /**
     * 创建时间
     */
    Date getCreatedDate();

    void setCreatedDate(Date creationDate);

    /**
     * 最后一次更新者
     */
    String getLastModifiedBy();

    /**
     * 最后一次更新者
     *
     * @param lastModifiedBy 更新者
     */
    void setLastModifiedBy(String lastModifiedBy);

    /**
     * 最后一次更新时间
     */
    Date getLastModifiedDate();

    /**
     * Reset to the current time on every update by the entity lifecycle callbacks.
     */
    void setLastModifiedDate(Date lastModifiedDate);
}
