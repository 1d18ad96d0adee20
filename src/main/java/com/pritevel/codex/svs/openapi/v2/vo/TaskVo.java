/*
 * Carries one scan task's settings, repository location, audit fields and latest run results as a
 * plain bean, with Swagger @Schema titles labelling each property in the generated API
 * documentation. Every field is private and has a matching getter and setter. No method validates,
 * converts or defaults a value, so every property, including the Integer counts, can be null.
 * Multi-value settings such as severities, languages and file filters are stored as single
 * delimited strings rather than lists, so callers must split them.
 */
package com.pritevel.codex.svs.openapi.v2.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.Date;

@Schema(title = "任务信息")
public class TaskVo {

    @Schema(title = "任务ID")
    private Integer id;

    /**
     * The schema title links the task to a project version, but nothing in this class checks that
     * the version exists.
     */
    @Schema(title = "项目版本ID")
    private Integer versionId;

    @Schema(title = "任务名称")
    private String name;

    @Schema(title = "执行机标签")
    private String machineLabels;

    @Schema(title = "构建设置" )
    private String buildSetting;

    @Schema(title = "前置条件")
    private String precondition;

    /**
     * The analysis mode is held as a free String rather than a boolean, so this class does not
     * limit which values are accepted.
     */
    @Schema(title = "分析方式")
    private String incremental;

    /**
     * The field is named projectRoot, but its schema title documents it as the compile command,
     * and that title is what API readers see.
     */
    @Schema(title = "编译指令")
    private String projectRoot;

    @Schema(title = "代码库类型")
    private String codeBaseType;

    /**
     * The title calls this a configuration ID, yet it is a String while the task's own id is an
     * Integer.
     */
    @Schema(title = "配置ID")
    private String credentialsId;

    @Schema(title = "代码库地址")
    private String url;

    @Schema(title = "分支名称")
    private String branch;

    @Schema(title = "创建时间" )
    private Date createTime;

    @Schema(title = "创建人" )
    private String createUser;

    @Schema(title = "修改时间" )
    private Date updateTime;

    @Schema(title = "修改人" )
    private String updateUser;

    /**
     * The value holds severity codes joined by colons, using 1 for critical, 2 for high, 3 for
     * medium and 4 for low, so "1:2" selects critical and high.
     */
    @Schema(title = "指定严重程度",description = "多个严重程度用冒号分隔(1:严重;2:高;3:中;4:低;)")
    private String enableSeverity;

    /**
     * Languages are joined by colons. The documented list for exclusion leaves out dotnet and
     * java, which the enable list below includes.
     */
    @Schema(title = "排除扫描语言",description = "多个排除扫描语言用冒号分隔(abap、actionscript、apex、cfml、cobol、dart、golang、javascript、kotlin、objc、php、plsql、python、ruby、scala、sql、swift、tsql、typescript、vb)")
    private String disableLanguage;

    @Schema(title = "指定扫描语言",description = "多个指定扫描语言用冒号分隔(abap、actionscript、apex、cfml、cobol、dart、dotnet、golang、java、javascript、kotlin、objc、php、plsql、python、ruby、scala、sql、swift、tsql、typescript、vb)")
    private String enableLanguage;

    /**
     * File filters are separated by commas, unlike the colon used by the severity and language
     * fields.
     */
    @Schema(title = "文件过滤",description = "多个过滤文件用逗号分隔")
    private String exclude;

    /**
     * The run status and quality status are free strings, and their allowed values are not listed
     * here.
     */
    @Schema(title = "运行状态")
    private String lastStatus;

    @Schema(title = "质量状态")
    private String lastQualityStatus;

    @Schema(title = "上次执行时间")
    private Date lastTime;

    /**
     * The file count, line count and the four severity counts are Integer, so null means the value
     * was never set, which is different from zero.
     */
    @Schema(title = "扫描文件总数")
    private Integer filesNumber;

    @Schema(title = "代码行数")
    private Integer codeNumber;

    @Schema(title = "严重")
    private Integer critical;

    @Schema(title = "高")
    private Integer high;

    @Schema(title = "中")
    private Integer medium;

    @Schema(title = "低")
    private Integer low;

    /**
     * The average complexity is a BigDecimal here, while AnalyzedResult keeps the same measure as
     * a double, so copying it between the two needs a conversion.
     */
    @Schema(title = "圈函数复杂度均值")
    private BigDecimal avgCnn;

    @Schema(title = "最大嵌套结构")
    private Integer maxNestedStructures;

    /**
     * Five separate commit-hash strings are kept: the last Git hash, the current code version, the
     * last successful scan, and a left/right pair. No method keeps them consistent with one
     * another.
     */
    @Schema(title = "最后一次Git Hash值")
    private String latestGitHash;

    @Schema(title = "当前的代码版本的commitHash")
    private String currentCommitHash;

    @Schema(title = "最后一次扫描成功的commit")
    private String latestCommitHash;

    /**
     * The left and right hashes are documented only as the two sides of a pair, and this class
     * sets neither from the other hashes.
     */
    @Schema(title = "左边commitHash")
    private String leftCommitHash;

    @Schema(title = "右边commitHash")
    private String rightCommitHash;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getPrecondition() {
        return precondition;
    }

    public void setPrecondition(String precondition) {
        this.precondition = precondition;
    }

    public String getIncremental() {
        return incremental;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    public void setProjectRoot(String projectRoot) {
        this.projectRoot = projectRoot;
    }

    public String getCodeBaseType() {
        return codeBaseType;
    }

    public void setCodeBaseType(String codeBaseType) {
        this.codeBaseType = codeBaseType;
    }

    public String getCredentialsId() {
        return credentialsId;
    }

    public void setCredentialsId(String credentialsId) {
        this.credentialsId = credentialsId;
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

    /**
     * Returns the stored Date object itself, so a caller who changes the returned Date also
     * changes this bean.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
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

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getLastQualityStatus() {
        return lastQualityStatus;
    }

    public void setLastQualityStatus(String lastQualityStatus) {
        this.lastQualityStatus = lastQualityStatus;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public Integer getFilesNumber() {
        return filesNumber;
    }

    public void setFilesNumber(Integer filesNumber) {
        this.filesNumber = filesNumber;
    }

    public Integer getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(Integer codeNumber) {
        this.codeNumber = codeNumber;
    }

    public Integer getCritical() {
        return critical;
    }

    public void setCritical(Integer critical) {
        this.critical = critical;
    }

    public Integer getHigh() {
        return high;
    }

    public void setHigh(Integer high) {
        this.high = high;
    }

    public Integer getMedium() {
        return medium;
    }

    public void setMedium(Integer medium) {
        this.medium = medium;
    }

    public Integer getLow() {
        return low;
    }

    public void setLow(Integer low) {
        this.low = low;
    }

    public BigDecimal getAvgCnn() {
        return avgCnn;
    }

    public void setAvgCnn(BigDecimal avgCnn) {
        this.avgCnn = avgCnn;
    }

    public Integer getMaxNestedStructures() {
        return maxNestedStructures;
    }

    public void setMaxNestedStructures(Integer maxNestedStructures) {
        this.maxNestedStructures = maxNestedStructures;
    }

    public String getLatestGitHash() {
        return latestGitHash;
    }

    public void setLatestGitHash(String latestGitHash) {
        this.latestGitHash = latestGitHash;
    }

    public String getCurrentCommitHash() {
        return currentCommitHash;
    }

    public void setCurrentCommitHash(String currentCommitHash) {
        this.currentCommitHash = currentCommitHash;
    }

    public String getLatestCommitHash() {
        return latestCommitHash;
    }

    public void setLatestCommitHash(String latestCommitHash) {
        this.latestCommitHash = latestCommitHash;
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
}
