/*
 * Holds the detail behind one issue of a task: the code snippet, its package, class and function,
 * the rule texts and three decimal scores. ScanIssue repeats these field names and types as
 * non-persisted fields, so keep the two in step when changing either. MyBatis-Plus and JPA both
 * map it, with a database-generated id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@TableName("issue_detail")
@Entity
public class IssueDetail {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * issueId and taskId tie the detail to an issue in a task. No association or unique constraint
     * is declared here, so nothing in this class prevents two details for one issue.
     */
    @TableField("issue_id")
    private Integer issueId;
    @TableField("task_id")
    private Integer taskId;
    @TableField("file_name")
    @Column(columnDefinition = "text")
    private String fileName;
    /**
     * snippetId names the snippet whose text sits in snippetContent; longtext lets a whole snippet
     * fit.
     */
    @TableField("snippet_id")
    private Integer snippetId;
    @TableField("snippet_content")
    @Column(columnDefinition = "longtext")
    private String snippetContent;
    @TableField("package_name")
    @Column(columnDefinition = "text")
    private String packageName;
    @TableField("class_name")
    @Column(columnDefinition = "text")
    private String className;
    @TableField("function_name")
    @Column(columnDefinition = "text")
    private String functionName;
    /**
     * The rule texts use MySQL longtext, which holds up to 4 GB, where text stops at 64 KB.
     */
    @TableField("recommendations")
    @Column(columnDefinition = "longtext")
    private String recommendations;
    @TableField("issue_abstract")
    @Column(columnDefinition = "longtext")
    private String issueAbstract;
    @TableField("explanation")
    @Column(columnDefinition = "longtext")
    private String explanation;
    @TableField("tips")
    @Column(columnDefinition = "longtext")
    private String tips;
    /**
     * Precision 10 and scale 4 allow at most six integer digits and four decimals, so 3.14159
     * keeps only four decimals (3.1416 when the database rounds).
     */
    @TableField("impact")
    @Column(precision = 10, scale = 4)
    private BigDecimal impact;
    @TableField("likelihood")
    @Column(precision = 10, scale = 4)
    private BigDecimal likelihood;
    @TableField("accuracy")
    @Column(precision = 10, scale = 4)
    private BigDecimal accuracy;
}
