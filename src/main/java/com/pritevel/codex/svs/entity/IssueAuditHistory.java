/*
 * Records one audited change to an issue as an old/new value pair, with the login that made it and
 * the time. MyBatis-Plus and JPA both map the table, and the id is generated by the database.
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
 * 缺陷审计历史: type 1 = assignee changed, 2 = state changed.
 */
@Getter
@Setter
@TableName("issue_audit_history")
@Entity
public class IssueAuditHistory {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("issue_id")
    private Integer issueId;
    /**
     * A Byte code, so it only holds values from -128 to 127; the code chooses whether oldValue and
     * newValue hold assignees or states.
     */
    @TableField("type")
    private Byte type;
    @TableField("login")
    private String login;
    /**
     * Both values are text columns, so they are not bounded by a varchar length.
     */
    @TableField("old_value")
    @Column(columnDefinition = "text")
    private String oldValue;
    @TableField("new_value")
    @Column(columnDefinition = "text")
    private String newValue;
    @TableField("audit_time")
    private Date auditTime;
    /**
     * Orders the history rows of one issue alongside auditTime. It is set by the caller, not
     * generated.
     */
    @TableField("seq_number")
    private Integer seqNumber;
}
