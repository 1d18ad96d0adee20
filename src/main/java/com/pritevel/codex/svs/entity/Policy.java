/*
 * Stores a tenant's named scan policy with create and update stamps. Its categories sit in
 * PolicyCategory rows that point back through policyId. MyBatis-Plus and JPA both map it.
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
 * 扫描策略. Strategy maps the same table and columns (its strategyId is this id, its describe
 * this description), so keep the two in step.
 */
@Getter
@Setter
@TableName("policy")
@Entity
public class Policy {
    /**
     * A Long here while PolicyCategory.policyId is an Integer. Linking needs a conversion, and ids
     * above 2147483647 would not fit there.
     */
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("name")
    private String name;
    @TableField("description")
    @Column(columnDefinition = "text")
    private String description;
    /**
     * The create and update stamps have no fill or auditing annotations, so callers must set them
     * on insert and on update.
     */
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    @TableField("update_login")
    private String updateLogin;
}
