/*
 * Scan task entity for the task table, mapped for both MyBatis-Plus and JPA. It holds where the
 * code comes from, the scan options and filters, the run state, the latest code metrics and the
 * issue counts. TaskMapper.updateCode and updateProperty overwrite only the metric and count
 * columns, leaving the configuration as it is. CodeBaseType and ScanPreset are stored by name in
 * string columns, and statuses are stored as Bytes.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 扫描任务. Statuses are Bytes; codeBaseType and scanPreset hold the names of the nested enums.
 */
@Getter
@Setter
@TableName("task")
@Entity
public class Task {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("project_version_id")
    private Integer projectVersionId;
    @TableField("name")
    private String name;
    @TableField("description")
    @Column(columnDefinition = "text")
    private String description;
    /**
     * Holds a CodeBaseType constant name as plain text. To use isGit or isFile, turn it back with
     * CodeBaseType.valueOf; that throws on null or on any name that is not a constant.
     */
    @TableField("code_base_type")
    private String codeBaseType;
    @TableField("credentials_id")
    private String credentialsId;
    /**
     * The length is set to 1024 so that long repository URLs fit in a varchar column.
     */
    @TableField("url")
    @Column(length = 1024)
    private String url;
    @TableField("branch")
    private String branch;
    @TableField("file_name")
    @Column(columnDefinition = "text")
    private String fileName;
    @TableField("file_url")
    @Column(columnDefinition = "text")
    private String fileUrl;
    @TableField("source_code_dir")
    @Column(columnDefinition = "text")
    private String sourceCodeDir;
    @TableField("project_root")
    @Column(columnDefinition = "text")
    private String projectRoot;
    @TableField("scan_mode")
    private String scanMode;
    /**
     * Holds a ScanPreset constant name, either FAST or FULL.
     */
    @TableField("scan_preset")
    private String scanPreset;
    @TableField("enable_severity")
    private String enableSeverity;
    @TableField("enable_language")
    @Column(columnDefinition = "text")
    private String enableLanguage;
    @TableField("disable_language")
    @Column(columnDefinition = "text")
    private String disableLanguage;
    @TableField("exclude")
    @Column(columnDefinition = "text")
    private String exclude;
    @TableField("include")
    @Column(columnDefinition = "text")
    private String include;
    @TableField("solution")
    @Column(columnDefinition = "text")
    private String solution;
    @TableField("salve_labels")
    private String salveLabels;
    @TableField("precondition")
    @Column(columnDefinition = "text")
    private String precondition;
    @TableField("policy_id")
    private Long policyId;
    @TableField("quota_id")
    private Integer quotaId;
    @TableField("comparison_id")
    private Integer comparisonId;
    /** 0 full scan, 1 incremental. */
    @TableField("incremental")
    @Column(columnDefinition = "tinyint default 0")
    private Byte incremental;
    @TableField("execution_way")
    private Byte executionWay;
    @TableField("execution_number")
    private Integer executionNumber;
    @TableField("last_status")
    private Byte lastStatus;
    @TableField("last_quality_status")
    private Byte lastQualityStatus;
    @TableField("last_time")
    private Date lastTime;
    @TableField("start_time")
    private Date startTime;
    @TableField("guid")
    private String guid;
    @TableField("files_number")
    private Integer filesNumber;
    @TableField("code_number")
    private Integer codeNumber;
    /**
     * Issue counts by severity. TaskMapper.updateProperty writes them together with
     * last_quality_status.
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
     * TaskMapper.updateCode writes avg_cnn and max_nested_structures along with files_number,
     * code_number and comment_lines.
     */
    @TableField("avg_cnn")
    private BigDecimal avgCnn;
    @TableField("max_nested_structures")
    private Integer maxNestedStructures;
    @TableField("code_lines")
    private Integer codeLines;
    @TableField("ncloc")
    private Integer ncloc;
    @TableField("files")
    private Integer files;
    @TableField("comment_lines")
    private Integer commentLines;
    /**
     * The densities are BigDecimal, so a value such as 12.5 is kept exactly, not as a double.
     */
    @TableField("comment_lines_density")
    private BigDecimal commentLinesDensity;
    @TableField("duplicated_files")
    private Integer duplicatedFiles;
    @TableField("duplicated_blocks")
    private Integer duplicatedBlocks;
    @TableField("duplicated_lines")
    private Integer duplicatedLines;
    @TableField("duplicated_lines_density")
    private BigDecimal duplicatedLinesDensity;
    @TableField("current_commit_hash")
    private String currentCommitHash;
    @TableField("latest_commit_hash")
    private String latestCommitHash;
    @TableField("latest_git_hash")
    private String latestGitHash;
    @TableField("left_commit_hash")
    private String leftCommitHash;
    @TableField("right_commit_hash")
    private String rightCommitHash;
    /**
     * Nothing in this class fills the timestamps or logins; unlike Rule there are no creation or
     * update annotations, so whoever saves the task sets them.
     */
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    @TableField("update_login")
    private String updateLogin;

    /**
     * Where the source code of a task comes from.
     */
    public enum CodeBaseType {
        /**
         * Constants are stored by name in codeBaseType, so renaming one breaks existing rows;
         * reordering them does not.
         */
        FILE,
        GITLAB,
        GITHUB,
        GITEE,
        GERRIT,
        SVN,
        FPR;

        /** Fetched with git. */
        public boolean isGit() {
            // True for the four hosted git constants only. SVN, FILE and FPR return false.
            return this == GITLAB || this == GITHUB || this == GITEE || this == GERRIT;
        }

        /** Uploaded as a file (source archive or FPR result). */
        public boolean isFile() {
            // True only for FILE and FPR, the two upload types.
            return this == FILE || this == FPR;
        }

        /** Fetched from a version control system (git or SVN), so it has commits. */
        public boolean isVersionControl() {
            // Builds on isGit. For SVN, isGit is false and this == SVN is true, so the result is
            // true; for FILE or FPR both tests are false.
            return isGit() || this == SVN;
        }
    }

    /**
     * Scan preset; FAST leaves JavaScript and TypeScript out of the scan.
     */
    public enum ScanPreset {
        /**
         * Stored by name in scanPreset.
         */
        FAST,
        FULL
    }
}
