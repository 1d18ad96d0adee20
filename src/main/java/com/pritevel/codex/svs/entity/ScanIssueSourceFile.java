/*
 * Entity for the scan_issue_source_file table, mapped for both MyBatis-Plus and JPA. One row
 * stores the full text of one source file for one operation, scoped by tenant.
 * ScanIssueSourceFileMapper writes these rows in batches and looks one up by operation and file
 * name.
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
 * A source file sent with the results of one operation.
 */
@Getter
@Setter
@TableName("scan_issue_source_file")
@Entity
public class ScanIssueSourceFile {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("task_id")
    private Integer taskId;
    @TableField("operation_id")
    private Integer operationId;
    @TableField("file_name")
    @Column(columnDefinition = "text")
    private String fileName;
    /**
     * The column is longtext so that a whole file fits in one row; fileName uses text for long
     * paths.
     */
    @TableField("content")
    @Column(columnDefinition = "longtext")
    private String content;
}
