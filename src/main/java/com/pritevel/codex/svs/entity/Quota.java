/*
 * Holds only the name, enable flag and create and update stamps of a tenant's quota. The
 * thresholds sit in separate rows that refer to it, so loading a quota loads none of them.
 * MyBatis-Plus and JPA both map it, with a database-generated id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 指标红线; its conditions are QuotaCondition rows. enable 0 marks a deleted quota.
 */
@Getter
@Setter
@TableName("quota")
@Entity
public class Quota {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("name")
    private String name;
    /**
     * No logic-delete annotation is present, so lookups of live quotas must filter out enable 0
     * themselves.
     */
    @TableField("enable")
    private Byte enable;
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    @TableField("update_login")
    private String updateLogin;
}
