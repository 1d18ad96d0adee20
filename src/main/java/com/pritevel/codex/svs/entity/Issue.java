/*
 * Describes one analysis finding, mapped twice to the issue table: once for MyBatis-Plus through
 * TableName and TableField, and once for JPA through Entity, with Lombok generating every getter
 * and setter. Both mappings leave the id to the database as an auto-increment value. The lower
 * block of fields is excluded from both mappings and carries detail, snippet and trace data that
 * is not read from this table.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.pritevel.codex.svs.config.enums.StringEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@TableName("issue")
@Entity
public class Issue {
    /**
     * IdType.AUTO and IDENTITY both leave id null until the insert, after which the generated key
     * is set on the object.
     */
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("project_version_id")
    private Integer projectVersionId;
    @TableField("task_id")
    private Integer taskId;
    /**
     * JPA names the column in square brackets while MyBatis-Plus uses the bare name, so a change
     * to this column must be made in both places.
     */
    @TableField("login")
    @Column(name = "[login]")
    private String login;
    @TableField("category")
    private String category;
    /**
     * Has no TableField, so MyBatis-Plus derives the column from the field name; JPA stores the
     * constant name, SECURITY or QUALITY.
     */
    @Enumerated(EnumType.STRING)
    private Kind kind;
    @TableField("issue_instance_id")
    private String issueInstanceId;
    @TableField("rule_guid")
    private String ruleGuid;
    @TableField("engine_type")
    private Integer engineType;
    @TableField("short_file_name")
    private String shortFileName;
    /**
     * Byte limits this and the other byte-typed codes to -128 through 127.
     */
    @TableField("severity")
    private Byte severity;
    @TableField("kingdom")
    private String kingdom;
    @TableField("line_number")
    private Integer lineNumber;
    @TableField("friority")
    private Byte friority;
    @Deprecated
    @TableField("scan_status")
    private Byte scanStatus;
    @TableField("issue_status")
    private Byte issueStatus;
    @TableField("issue_state")
    private Byte issueState;
    @TableField("found_date")
    private Date foundDate;
    @TableField("source_file_id")
    private Integer sourceFileId;
    @TableField("audited")
    private String audited;
    @TableField("audited_time")
    private Date auditedTime;
    @TableField("suppressed")
    private String suppressed;
    @TableField("removed_date")
    private Date removedDate;
    /**
     * Exists only on the object in both mappings; the names from fileName through accuracy match
     * IssueDetail's attributes.
     */
    @TableField(exist = false)
    @Transient
    private Integer detailId;
    @TableField(exist = false)
    @Transient
    private String fileName;
    @TableField(exist = false)
    @Transient
    private Integer snippetId;
    @TableField(exist = false)
    @Transient
    private String snippetContent;
    @TableField(exist = false)
    @Transient
    private String packageName;
    @TableField(exist = false)
    @Transient
    private String className;
    @TableField(exist = false)
    @Transient
    private String functionName;
    @TableField(exist = false)
    @Transient
    private String recommendations;
    @TableField(exist = false)
    @Transient
    private String issueAbstract;
    @TableField(exist = false)
    @Transient
    private String explanation;
    @TableField(exist = false)
    @Transient
    private String tips;
    @TableField(exist = false)
    @Transient
    private BigDecimal impact;
    @TableField(exist = false)
    @Transient
    private BigDecimal likelihood;
    @TableField(exist = false)
    @Transient
    private BigDecimal accuracy;
    /**
     * Not a JPA relation: the list is transient and stays null until code assigns it.
     */
    @TableField(exist = false)
    @Transient
    private List<VulnerabilityTrace> vulnerabilityTraces;

    public enum Kind implements StringEnum {
        SECURITY,
        QUALITY;
    }

}
