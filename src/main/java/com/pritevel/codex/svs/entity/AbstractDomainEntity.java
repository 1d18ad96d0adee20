/*
 * Gives entities a string id and audit fields that fill themselves in, either eagerly through a
 * flag on the constructor or through JPA lifecycle callbacks. Ids are hutool ObjectId strings, and
 * user names come from SecurityUtils' current login when one is present. The insert callback fills
 * only values that are still blank, while the update callback always refreshes the modification
 * date.
 */
package com.pritevel.codex.svs.entity;

import cn.hutool.core.util.IdUtil;

import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Date;

import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * 域模型的基类， 支持主键自动生成
 */

@MappedSuperclass
@DynamicInsert // 只把非空字段生成在insert语句中
@DynamicUpdate // 只把修改过的字段生成在update语句中
public class AbstractDomainEntity extends AbstractAuditable {

    private static final long serialVersionUID = 1L;

    public AbstractDomainEntity() {
    }

    /**
     * 带默认值的构造方法
     *
     * @param initDefault 是否初始化主键、时间和创建者
     */
    public AbstractDomainEntity(boolean initDefault) {

        // With the flag false, nothing is set here and the @PrePersist callback fills the values
        // later.
        if (initDefault) {
            setId(IdUtil.objectId());
            setLastModifiedDate(new Date());
            setCreatedDate(new Date());

            // The login is looked up a second time to read it, so without a current login
            // createdBy stays null.
            if (SecurityUtils.getCurrentUserLogin().isPresent()) {
                setCreatedBy(SecurityUtils.getCurrentUserLogin().get());
            }

        }
    }

    /**
     * Runs before the first insert. Values already set, for example by the flagged constructor,
     * are kept, except createdBy.
     */
    @PrePersist
    public void prePersist() {
        // Reads the inherited id field directly; both null and whitespace-only ids are replaced.
        if (StringUtils.isBlank(id)) {
            setId(IdUtil.objectId());
        }

        if (getLastModifiedDate() == null) {
            setLastModifiedDate(new Date());
        }

        if (getCreatedDate() == null) {
            setCreatedDate(new Date());
        }

        // Unlike the date checks above, this overwrites any createdBy already set whenever a login
        // is present.
        if (SecurityUtils.getCurrentUserLogin().isPresent()) {
            setCreatedBy(SecurityUtils.getCurrentUserLogin().get());
        }

    }


    /**
     * Runs before each update and fills createdDate only for rows that reached this point without
     * one.
     */
    @PreUpdate
    public void preUpdate() {

        if (getCreatedDate() == null) {
            setCreatedDate(new Date());
        }

        // Always overwritten, so each update carries the time of its own flush.
        setLastModifiedDate(new Date());

        if (SecurityUtils.getCurrentUserLogin().isPresent()) {
            setLastModifiedBy(SecurityUtils.getCurrentUserLogin().get());
        }

    }
}
