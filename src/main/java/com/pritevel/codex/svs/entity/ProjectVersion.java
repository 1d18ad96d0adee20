/*
 * Stores a version of a project with its build id, status and create and update stamps. Operation
 * and ScanIssue refer to it through projectVersionId. MyBatis-Plus and JPA both map it, with a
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
 * 项目版本. turningId is the id of the version this one was copied from.
 */
@Getter
@Setter
@TableName("project_version")
@Entity
public class ProjectVersion {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    /**
     * Links to the owning project by id only; no association is declared.
     */
    @TableField("project_id")
    private Integer projectId;
    @TableField("name")
    private String name;
    @TableField("description")
    @Column(columnDefinition = "text")
    private String description;
    @TableField("build_id")
    private String buildId;
    /**
     * Following turningId repeatedly walks back through the copies. For example, version 7 copied
     * from 5, which was copied from 2, leads from 7 to 5 to 2.
     */
    @TableField("turning_id")
    private Integer turningId;
    /**
     * A Byte code; the code that writes versions assigns its values.
     */
    @TableField("status")
    private Byte status;
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    @TableField("update_login")
    private String updateLogin;
}
