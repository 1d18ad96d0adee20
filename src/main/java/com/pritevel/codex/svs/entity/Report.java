/*
 * Records one generated report of a tenant: its name, type and status, the stored file location,
 * the template used and the names of the tasks it covers. MyBatis-Plus and JPA both map it, with a
 * database-generated id.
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
 * 报告. status: 1 generating, 2 done, 3 failed; fileUrl is relative to the report location.
 */
@Getter
@Setter
@TableName("report")
@Entity
public class Report {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("name")
    private String name;
    @TableField("type")
    private Byte type;
    @TableField("status")
    private Byte status;
    /**
     * The full location is the report location joined with this value, e.g. /data/reports and
     * a/b.pdf give /data/reports/a/b.pdf.
     */
    @TableField("file_url")
    @Column(columnDefinition = "text")
    private String fileUrl;
    /**
     * A String id, unlike the Integer ids of this table.
     */
    @TableField("template_id")
    private String templateId;
    /**
     * Task names are stored as text rather than task ids, so a task renamed later keeps its old
     * name here.
     */
    @TableField("task_names")
    @Column(columnDefinition = "text")
    private String taskNames;
    @TableField("create_time")
    private Date createTime;
    @TableField("create_login")
    private String createLogin;
}
