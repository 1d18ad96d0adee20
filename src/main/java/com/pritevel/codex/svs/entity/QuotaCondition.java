/*
 * Stores one threshold rule of a quota: for a category and severity, a warning and an error count,
 * with a comparison code in condition. Each row points to its quota by quotaId and has its own
 * enable flag and audit stamps. MyBatis-Plus and JPA both map it, with a database-generated id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * One condition of a quota (指标红线): warning/error thresholds for a category and severity.
 */
@Getter
@Setter
@TableName("quota_condition")
@Entity
public class QuotaCondition {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("quota_id")
    private Integer quotaId;
    /**
     * The category key and its name are stored side by side, so changing a category's name
     * elsewhere leaves existing rows unchanged.
     */
    @TableField("category")
    private String category;
    @TableField("category_name")
    private String categoryName;
    /** CONDITION is a reserved word, so the column name is quoted. */
    @TableField("`condition`")
    @Column(name = "`condition`")
    private Byte condition;
    @TableField("severity")
    private Byte severity;
    /**
     * The thresholds are boxed Integers, e.g. warning 5 and error 10, and the condition code
     * decides how a count is compared with them. A null threshold cannot be unboxed.
     */
    @TableField("warning")
    private Integer warning;
    @TableField("error")
    private Integer error;
    /**
     * A flag on each condition, set independently of Quota.enable.
     */
    @TableField("enable")
    private Byte enable;
    /**
     * creatorTimes is a String, not a Date, so date arithmetic in SQL needs a conversion.
     */
    @TableField("creator")
    private String creator;
    @TableField("creator_times")
    private String creatorTimes;
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    @TableField("update_login")
    private String updateLogin;
}
