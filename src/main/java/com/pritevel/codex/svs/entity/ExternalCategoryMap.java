/*
 * Maps rows of external_category_map for two persistence layers at once: MyBatis-Plus through
 * @TableName, @TableId and @TableField, and JPA through @Entity and @Id. Each row links an
 * external category and external id to an internal category and an issue category. Lombok @Data
 * supplies the accessors, except the hand-written pair for orderingInfo.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * Both mappings must be kept in step when a column is renamed, because MyBatis-Plus reads the
 * explicit names while JPA derives its own.
 */
@TableName("external_category_map")
@Entity
@Data
public class ExternalCategoryMap {
    /**
     * id
     */
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    private Integer id;

    /**
     * 外部规则集工具规则关联id
     */
    @TableField(value = "external_category")
    private String externalCategory;

    /**
     * codex内部规则集id
     */
    @TableField(value = "internal_category")
    private String internalCategory;

    /**
     * Mapped only by this MyBatis-Plus column name, with no description of its own.
     */
    @TableField(value = "issue_category")
    private String issueCategory;

    @TableField(value = "external_id")
    private String externalId;

    /**
     * 排序
     */
    @TableField(exist = false)
    private Integer orderingInfo;

    public Integer getOrderingInfo() {
        return orderingInfo;
    }

    public void setOrderingInfo(Integer orderingInfo) {
        this.orderingInfo = orderingInfo;
    }

}
