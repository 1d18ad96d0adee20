/*
 * Keeps the scan log of an operation as one longtext value linked by operationId. MyBatis-Plus and
 * JPA share the table and the generated id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * The stored scan log of one operation (one row per operation).
 */
@Getter
@Setter
@TableName("operation_log")
@Entity
public class OperationLog {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    /**
     * No unique constraint is declared on operationId, so the code that saves logs must keep the
     * one-row-per-operation rule.
     */
    @TableField("operation_id")
    private Integer operationId;
    /**
     * longtext allows up to 4 GB, and the whole log is read and written as one String in memory.
     */
    @TableField("log")
    @Column(columnDefinition = "longtext")
    private String log;
}
