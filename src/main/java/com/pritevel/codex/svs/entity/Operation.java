/*
 * Records one run of a task against a project version: who created and ran it, start and end
 * times, counts of files and code scanned, and issue counts by severity. It also keeps the source
 * url and branch, the two commits with their messages, and the agent and scheduling ids.
 * MyBatis-Plus and JPA both map it, with a database-generated id.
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
 * 作业: one run of a task.
 */
@Getter
@Setter
@TableName("operation")
@Entity
public class Operation {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("task_id")
    private Integer taskId;
    @TableField("project_version_id")
    private Integer projectVersionId;
    @TableField("name")
    private String name;
    @TableField("guid")
    private String guid;
    /** Quoted: NUMBER is a keyword in some SQL modes. */
    @TableField("`number`")
    @Column(name = "`number`")
    private Integer number;
    /**
     * A Byte code, like qualityStatus and incremental, limited to -128 to 127. The code that
     * writes runs assigns the meanings.
     */
    @TableField("status")
    private Byte status;
    @TableField("quality_status")
    private Byte qualityStatus;
    @TableField("incremental")
    private Byte incremental;
    @TableField("start_time")
    private Date startTime;
    @TableField("end_time")
    private Date endTime;
    /**
     * A String, not a number, so SQL cannot sum or sort it numerically. For arithmetic use
     * startTime and endTime, e.g. 10:00:00 to 10:02:30 is 150 seconds.
     */
    @TableField("duration")
    private String duration;
    @TableField("executor_login")
    private String executorLogin;
    @TableField("create_login")
    private String createLogin;
    @TableField("create_time")
    private Date createTime;
    @TableField("file_name")
    @Column(columnDefinition = "text")
    private String fileName;
    @TableField("files_number")
    private Integer filesNumber;
    @TableField("code_number")
    private Integer codeNumber;
    /**
     * Each severity count is a boxed Integer that may be null, and unboxing a null one throws.
     * When all four are set, the total is their sum, e.g. 1+4+10+2 = 17.
     */
    @TableField("critical")
    private Integer critical;
    @TableField("high")
    private Integer high;
    @TableField("medium")
    private Integer medium;
    @TableField("low")
    private Integer low;
    /**
     * Length 1024 replaces the JPA default of 255 for String columns; longer urls are rejected or
     * cut by the database.
     */
    @TableField("url")
    @Column(length = 1024)
    private String url;
    @TableField("branch")
    private String branch;
    /**
     * Each side of the compared commits is a hash and message pair; the messages use text columns
     * so long ones fit.
     */
    @TableField("left_commit_hash")
    private String leftCommitHash;
    @TableField("left_commit_message")
    @Column(columnDefinition = "text")
    private String leftCommitMessage;
    @TableField("right_commit_hash")
    private String rightCommitHash;
    @TableField("right_commit_message")
    @Column(columnDefinition = "text")
    private String rightCommitMessage;
    @TableField("agent_id")
    private String agentId;
    @TableField("agent_job_id")
    private String agentJobId;
    /**
     * A Long while the other ids here are Integer, so an Integer value needs converting before it
     * can be assigned.
     */
    @TableField("task_scheduling_id")
    private Long taskSchedulingId;
}
