/*
 * Binds the multipart form of the third-party create-and-analyse call. It extends TaskSpecifyParam
 * and adds an uploaded source file, the code base type as a Task.CodeBaseType enum, repository
 * details and scan options. Only codeBaseType has a validation rule here; the other fields are
 * nullable and stored unchanged. Several values that TaskRequest holds in other shapes, such as
 * severities, arrive here as comma-joined strings.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;

import javax.validation.constraints.NotNull;

import org.springframework.web.multipart.MultipartFile;

/**
 * Multipart form of the third-party "create and analyse": project, version and task names plus the
 * code base of the task. Copied property by property into Task.
 */
public class ThirdPartyAnalysisRequest extends TaskSpecifyParam {

    /**
     * Holds the uploaded part as Spring's MultipartFile; it is null when the form carries no such
     * part.
     */
    private MultipartFile sourceFile;

    /**
     * 代码库类型
     */
    @NotNull(message = "代码库类型不能为空")
    private Task.CodeBaseType codeBaseType;

    /**
     * url and sourceFile are both optional here; nothing in this class requires one of them for a
     * given codeBaseType.
     */
    private String url;

    /**
     * 认证配置名称
     */
    private String credentialName;

    private String branch;

    private String scanPreset;

    private String projectRoot;

    /**
     * A Byte, so null is distinct from any flag value.
     */
    private Byte incremental;

    /**
     * 缺陷等级，多个以逗号隔开
     */
    private String severities;

    private String enableLanguage;

    private String disableLanguage;

    /**
     * 执行机标签，多个以逗号隔开
     */
    private String salveLabels;

    public MultipartFile getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(MultipartFile sourceFile) {
        this.sourceFile = sourceFile;
    }

    public Task.CodeBaseType getCodeBaseType() {
        return codeBaseType;
    }

    public void setCodeBaseType(Task.CodeBaseType codeBaseType) {
        this.codeBaseType = codeBaseType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Identifies credentials by name, whereas TaskRequest carries a credentialsId.
     */
    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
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

    public Byte getIncremental() {
        return incremental;
    }

    public void setIncremental(Byte incremental) {
        this.incremental = incremental;
    }

    /**
     * Returns the raw string; no splitting or range check is done here.
     */
    public String getSeverities() {
        return severities;
    }

    public void setSeverities(String severities) {
        this.severities = severities;
    }

    /**
     * enableLanguage and disableLanguage are independent strings; nothing here stops one language
     * from being in both.
     */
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

    public String getSalveLabels() {
        return salveLabels;
    }

    public void setSalveLabels(String salveLabels) {
        this.salveLabels = salveLabels;
    }
}
