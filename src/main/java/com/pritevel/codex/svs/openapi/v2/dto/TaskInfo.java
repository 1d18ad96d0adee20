/*
 * Carries the parameters for creating a scan task through the v2 API, as a mutable bean with a
 * no-argument constructor and getter/setter pairs that a binder fills field by field.
 * Bean-validation annotations enforce four required fields: version id, name, machine labels and
 * code base type. All other fields are optional as far as this class is concerned, and their
 * formats are only described in the schema text.
 */
package com.pritevel.codex.svs.openapi.v2.dto;

import com.pritevel.codex.svs.config.validator.ValueOfEnum;
import com.pritevel.codex.svs.openapi.v1.vo.CodeBaseType;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Schema(title = "创建任务参数")
public class TaskInfo {

    /**
     * A null version id fails validation with this message.
     */
    @NotNull(message = "版本ID不能为空")
    @Schema(title = "版本ID")
    private Integer versionId;

    @NotBlank(message = "任务名称不能为空")
    @Schema(title = "任务名称")
    private String name;

    /**
     * Machine labels are checked the same way as the name, so a string of spaces is refused.
     */
    @NotBlank(message = "执行机标签不能为空")
    @Schema(title = "执行机标签", description = "在执行机管理中找到对应的执行机标签信息")
    private String machineLabels;

    /**
     * Besides being non-null, the value is checked against CodeBaseType by the custom ValueOfEnum
     * constraint.
     */
    @NotNull(message = "代码库类型不能为空")
    @Schema(title = "代码库类型")
    @ValueOfEnum(enumClass = CodeBaseType.class)
    private CodeBaseType codeBaseType;

    /**
     * The requirement for repository types appears only in the description; no annotation enforces
     * it, so a missing url passes this class's validation for any type. The same holds for
     * credentialsId and branch.
     */
    @Schema(title = "仓库地址", description = "代码库类型填了GITLAB, GITHUB, GITEE, GERRIT, SVN之后该值为必选")
    private String url;

    @Schema(title = "配置ID", description = "代码库类型填了GITLAB, GITHUB, GITEE, GERRIT, SVN之后该值为必选，在系统管理-集成配置中找到对应的配置ID")
    private String credentialsId;

    @Schema(title = "分支名称", description = "代码库类型填了GITLAB, GITHUB, GITEE, GERRIT, SVN之后该值为必选")
    private String branch;

    @Schema(title = "构建设置")
    private String buildSetting;

    @Schema(title = "前置条件")
    private String precondition;

    /**
     * Per its description, 0 means a full scan and 1 an incremental one; the field has no range
     * constraint, so null or other values are not rejected here.
     */
    @Schema(title = "扫描方式", description = "0:全量扫描;1:增量扫描;")
    private Byte incremental;

    /**
     * Severities are joined with colons, so per the description "1:2" selects 严重 and 高.
     */
    @Schema(title = "指定严重程度", description = "多个严重程度用冒号分隔(1:严重;2:高;3:中;4:低;)")
    private String enableSeverity;

    @Schema(title = "排除扫描语言", description = "多个排除扫描语言用冒号分隔(abap、actionscript、apex、cfml、cobol、dart、golang、javascript、kotlin、objc、php、plsql、python、ruby、scala、sql、swift、tsql、typescript、vb)")
    private String disableLanguage;

    @Schema(title = "指定扫描语言", description = "多个指定扫描语言用冒号分隔(abap、actionscript、apex、cfml、cobol、dart、dotnet、golang、java、javascript、kotlin、objc、php、plsql、python、ruby、scala、sql、swift、tsql、typescript、vb)")
    private String enableLanguage;

    /**
     * Unlike the colon-separated severity and language lists, filtered files are separated by
     * commas.
     */
    @Schema(title = "文件过滤", description = "多个过滤文件用逗号分隔")
    private String exclude;

    /**
     * The no-argument constructor lets frameworks instantiate the bean before calling the setters.
     */
    public TaskInfo() {
    }

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMachineLabels() {
        return machineLabels;
    }

    public void setMachineLabels(String machineLabels) {
        this.machineLabels = machineLabels;
    }

    public String getBuildSetting() {
        return buildSetting;
    }

    public void setBuildSetting(String buildSetting) {
        this.buildSetting = buildSetting;
    }

    public CodeBaseType getCodeBaseType() {
        return codeBaseType;
    }

    public void setCodeBaseType(CodeBaseType codeBaseType) {
        this.codeBaseType = codeBaseType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCredentialsId() {
        return credentialsId;
    }

    public void setCredentialsId(String credentialsId) {
        this.credentialsId = credentialsId;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getPrecondition() {
        return precondition;
    }

    public void setPrecondition(String precondition) {
        this.precondition = precondition;
    }

    public Byte getIncremental() {
        return incremental;
    }

    public void setIncremental(Byte incremental) {
        this.incremental = incremental;
    }

    public String getEnableSeverity() {
        return enableSeverity;
    }

    public void setEnableSeverity(String enableSeverity) {
        this.enableSeverity = enableSeverity;
    }

    public String getDisableLanguage() {
        return disableLanguage;
    }

    public void setDisableLanguage(String disableLanguage) {
        this.disableLanguage = disableLanguage;
    }

    public String getEnableLanguage() {
        return enableLanguage;
    }

    public void setEnableLanguage(String enableLanguage) {
        this.enableLanguage = enableLanguage;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }
}
