package com.pritevel.codex.plugin;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Scan options of a job for the scanner plugin; lists of values are joined into strings.
 */
@Getter
@Setter
public class Option {
    private String ruleVersion;
    private String containerLabel;
    private String buildId;
    /**
     * URL path the agent downloads the source archive from.
     */
    private String urlFile;
    private String fileName;
    private String itemPath;
    private String projectRoot;
    /**
     * Renaming this field changes its JSON key, because Jackson takes the key from the getter
     * name.
     */
    private String salveLabels;
    private String projectName;
    private Integer projectVersionId;
    private Integer taskId;
    /**
     * These repeat operationId and operationCode of ExecuteParam inside the options.
     */
    private Integer operationId;
    private String operationCode;
    private String tenantId;
    /**
     * Comma-joined severities, e.g. "critical,high".
     */
    private String enableSeverity;
    private String precondition;
    private String enableLanguage;
    /**
     * Colon-joined languages.
     */
    private String disableLanguage;
    /**
     * 0 full, 1 incremental from the baseline, 2 specified range.
     */
    private Integer incremental;
    /**
     * Comma-joined include patterns.
     */
    private String include;
    /**
     * This is kept as a single string like include, since the class joins lists of values into
     * strings.
     */
    private String exclude;
    /**
     * "true" or "false".
     */
    private String containerMode;
    /**
     * Categories of the policy.
     */
    private List<String> strategy;
}
