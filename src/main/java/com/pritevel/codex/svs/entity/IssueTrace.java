/*
 * Holds no trace content itself, only the pair of task id and instance id. The id is generated by
 * the database for both MyBatis-Plus (AUTO) and JPA (IDENTITY).
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * Trace row of an issue instance of a task.
 */
@Getter
@Setter
@TableName("issue_trace")
@Entity
public class IssueTrace {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("task_id")
    private Integer taskId;
    /**
     * A String, unlike the Integer ids around it, so it matches ScanIssue.issueInstanceId by
     * string equality.
     */
    @TableField("instance_id")
    private String instanceId;
}
