/*
 * Serves as both the task list filter and the body of a new or edited task, so some fields matter
 * only to one use. Bean Validation annotations make name non-blank and type non-null; they take
 * effect only where the object is validated. Spring's DateTimeFormat binds startTime from text in
 * the yyyy-MM-dd HH:mm:ss pattern. The class extends BaseRequest, and every field has plain
 * accessors.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Task list filter and the body of a new or edited task; copied property by property into Task.
 */
public class TaskRequest extends BaseRequest {

    /**
     * Carries no validation annotation, so a missing id passes the checks on name and type.
     */
    private Integer id;

    /**
     * 任务名称
     */
    @NotBlank(message = "任务名称不能为空")
    private String name;

    private String description;

    private Integer projectVersionId;

    /**
     * 1 立即执行, 0 不执行
     */
    @NotNull(message = "执行方式不能为空")
    private Integer type;

    /**
     * 定时执行时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    /**
     * 执行状态，多个以逗号隔开（查询用）
     */
    private String status;

    /**
     * 代码库类型，Task.CodeBaseType 的名称
     */
    private String codeBaseType;

    /**
     * url, branch and credentialsId are plain strings; nothing here checks that they suit the
     * chosen codeBaseType.
     */
    private String url;

    private String branch;

    private String credentialsId;

    /**
     * The left and right commit hashes are independent strings; nothing here checks that both are
     * set, that they differ, or their format.
     */
    private String leftCommitHash;

    private String rightCommitHash;

    /**
     * A Byte, so null is distinct from any flag value.
     */
    private Byte incremental;

    private String scanMode;

    private String scanPreset;

    private String projectRoot;

    /**
     * 前置条件（YAML）
     */
    private String precondition;

    /**
     * 执行机标签
     */
    private String salveLabels;

    /**
     * 缺陷等级
     */
    private List<Integer> severities;

    /**
     * 缺陷等级，多个以逗号隔开
     */
    private String enableSeverity;

    /**
     * enableLanguage and disableLanguage are stored independently; nothing here stops one language
     * from appearing in both.
     */
    private String enableLanguage;

    private String disableLanguage;

    private String exclude;

    private String solution;

    /**
     * policyId is a Long, while quotaId and comparisonId are Integer, so they are not
     * interchangeable without conversion.
     */
    private Long policyId;

    private Integer quotaId;

    private Integer comparisonId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * After validation, the NotBlank rule on the field means this never returns null, empty or
     * whitespace-only text; an unvalidated request still can.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getProjectVersionId() {
        return projectVersionId;
    }

    public void setProjectVersionId(Integer projectVersionId) {
        this.projectVersionId = projectVersionId;
    }

    /**
     * NotNull only rejects a missing value, so any integer passes validation, including values
     * other than 1 and 0.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Text that does not match the DateTimeFormat pattern fails binding instead of reaching this
     * field.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A String, unlike the Task.CodeBaseType enum in ThirdPartyAnalysisRequest, so a name that
     * matches no constant is still accepted here.
     */
    public String getCodeBaseType() {
        return codeBaseType;
    }

    public void setCodeBaseType(String codeBaseType) {
        this.codeBaseType = codeBaseType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCredentialsId() {
        return credentialsId;
    }

    public void setCredentialsId(String credentialsId) {
        this.credentialsId = credentialsId;
    }

    public String getLeftCommitHash() {
        return leftCommitHash;
    }

    public void setLeftCommitHash(String leftCommitHash) {
        this.leftCommitHash = leftCommitHash;
    }

    public String getRightCommitHash() {
        return rightCommitHash;
    }

    public void setRightCommitHash(String rightCommitHash) {
        this.rightCommitHash = rightCommitHash;
    }

    public Byte getIncremental() {
        return incremental;
    }

    public void setIncremental(Byte incremental) {
        this.incremental = incremental;
    }

    public String getScanMode() {
        return scanMode;
    }

    public void setScanMode(String scanMode) {
        this.scanMode = scanMode;
    }

    public String getScanPreset() {
        return scanPreset;
    }

    public void setScanPreset(String scanPreset) {
        this.scanPreset = scanPreset;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    public void setProjectRoot(String projectRoot) {
        this.projectRoot = projectRoot;
    }

    public String getPrecondition() {
        return precondition;
    }

    public void setPrecondition(String precondition) {
        this.precondition = precondition;
    }

    public String getSalveLabels() {
        return salveLabels;
    }

    public void setSalveLabels(String salveLabels) {
        this.salveLabels = salveLabels;
    }

    /**
     * The list form and the comma-joined enableSeverity are kept side by side, and neither setter
     * updates the other.
     */
    public List<Integer> getSeverities() {
        return severities;
    }

    public void setSeverities(List<Integer> severities) {
        this.severities = severities;
    }

    public String getEnableSeverity() {
        return enableSeverity;
    }

    public void setEnableSeverity(String enableSeverity) {
        this.enableSeverity = enableSeverity;
    }

    public String getEnableLanguage() {
        return enableLanguage;
    }

    public void setEnableLanguage(String enableLanguage) {
        this.enableLanguage = enableLanguage;
    }

    public String getDisableLanguage() {
        return disableLanguage;
    }

    public void setDisableLanguage(String disableLanguage) {
        this.disableLanguage = disableLanguage;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
    }

    public Integer getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(Integer quotaId) {
        this.quotaId = quotaId;
    }

    public Integer getComparisonId() {
        return comparisonId;
    }

    public void setComparisonId(Integer comparisonId) {
        this.comparisonId = comparisonId;
    }
}
