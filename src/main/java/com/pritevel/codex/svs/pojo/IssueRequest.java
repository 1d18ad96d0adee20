/*
 * Collects the filter and identity parameters of an issue query in a bound request object.
 * entrance is required under bean validation; ids, names, category keys, status codes and time
 * bounds are optional and stay null when absent. The multi-valued project version and task filters
 * arrive as comma-separated strings. Their list getters turn them into integer lists on each read
 * by parsing those string fields.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.logging.log4j.util.Strings;
import org.springframework.format.annotation.DateTimeFormat;

public class IssueRequest extends BaseRequest {
    /**
     * 漏洞id
     */
    private Integer id;
    /**
     * 入口点
     */
    @NotNull(message = "入口点不能为空")
    private Integer entrance;
    /**
     * 是否是用户
     */
    private Boolean isUser;
    /**
     * 登录名
     */
    private String login;
    /**
     * 项目id
     */
    private Integer projectId;
    /**
     * 项目版本id
     */
    private Integer projectVersionId;
    /**
     * 多个项目版本id，以逗号隔开
     */
    private String projectVersionIds;
    /**
     * 多个项目版本id
     */
    private List<Integer> projectVersionIdList;
    /**
     * 任务id
     */
    private Integer taskId;
    /**
     * 多个任务id
     */
    private String taskIds;
    /**
     * 多个任务id
     */
    private List<Integer> taskIdList;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 告警分类
     */
    private String category;
    /**
     * 规则类型
     */
    private String defectCategoryKey;
    /**
     * 引擎类型
     */
    private Integer engineType;
    /**
     * 文件名
     */
    private String shortFileName;
    /**
     * 文件行数
     */
    private Integer lineNumber;
    /**
     * 优先级
     */
    private Byte friority;
    /**
     * 任务状态
     */
    private Byte scanStatus;
    /**
     * 漏洞状态
     */
    private Byte issueStatus;
    /**
     * 审核状态
     */
    private Byte issueState;
    /**
     * 多个审核状态
     */
    private List<Integer> states;
    /**
     * issueStates is a plain string kept beside the states list; the class never converts one into
     * the other, unlike the id strings, which have parsing getters.
     */
    private String issueStates;
    /**
     * 是否已审核
     */
    private String audited;
    /**
     * 是否已抑制
     */
    private String suppressed;
    /**
     * These three external category filters are plain strings with ordinary accessors; nothing
     * here parses or checks them.
     */
    private String externalCategoryTitle;
    private String externalCategory;
    private String externalId;

    /**
     * startTime and endTime are stored as strings; the pattern gives the expected text form
     * yyyy-MM-dd HH:mm:ss, and nothing in this class parses or compares the two bounds.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String endTime;

    private Integer taskType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEntrance() {
        return entrance;
    }

    public void setEntrance(Integer entrance) {
        this.entrance = entrance;
    }

    /**
     * The accessors are named getUser and setUser, so bean binding and JSON mapping see this
     * property as user, not isUser.
     */
    public Boolean getUser() {
        return isUser;
    }

    public void setUser(Boolean user) {
        isUser = user;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getProjectVersionId() {
        return projectVersionId;
    }

    public void setProjectVersionId(Integer projectVersionId) {
        this.projectVersionId = projectVersionId;
    }

    public String getProjectVersionIds() {
        return projectVersionIds;
    }

    public void setProjectVersionIds(String projectVersionIds) {
        this.projectVersionIds = projectVersionIds;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getTaskIds() {
        return taskIds;
    }

    /**
     * Builds a new list on every call by splitting projectVersionIds on commas and parsing each
     * piece with Integer.parseInt; a null, empty or whitespace-only string gives null, not an
     * empty list.
     */
    public List<Integer> getProjectVersionIdList() {
        if (Strings.isBlank(projectVersionIds)) {
            return null;
        }
        // Example: "3,17,42" gives [3, 17, 42]. Pieces are not trimmed, so "3, 17" throws
        // NumberFormatException on " 17", and "3,,4" throws on the empty piece; split drops
        // trailing empty pieces, so "3,17," still gives [3, 17].
        return Arrays.stream(projectVersionIds.split(",")).map(Integer::parseInt).collect(Collectors.toList());
    }


    /**
     * Applies the same parsing to taskIds: "5,8" gives [5, 8], a blank string gives null, and a
     * non-numeric or space-padded piece throws NumberFormatException.
     */
    public List<Integer> getTaskIdList() {
        if (Strings.isBlank(taskIds)) {
            return null;
        }
        return Arrays.stream(taskIds.split(",")).map(Integer::parseInt).collect(Collectors.toList());
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDefectCategoryKey() {
        return defectCategoryKey;
    }

    public void setDefectCategoryKey(String defectCategoryKey) {
        this.defectCategoryKey = defectCategoryKey;
    }

    public Integer getEngineType() {
        return engineType;
    }

    public void setEngineType(Integer engineType) {
        this.engineType = engineType;
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Byte getFriority() {
        return friority;
    }

    public void setFriority(Byte friority) {
        this.friority = friority;
    }

    public Byte getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(Byte scanStatus) {
        this.scanStatus = scanStatus;
    }

    public Byte getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(Byte issueStatus) {
        this.issueStatus = issueStatus;
    }

    public Byte getIssueState() {
        return issueState;
    }

    public void setIssueState(Byte issueState) {
        this.issueState = issueState;
    }

    public List<Integer> getStates() {
        return states;
    }

    public void setStates(List<Integer> states) {
        this.states = states;
    }

    public String getIssueStates() {
        return issueStates;
    }

    public void setIssueStates(String issueStates) {
        this.issueStates = issueStates;
    }

    public String getAudited() {
        return audited;
    }

    public void setAudited(String audited) {
        this.audited = audited;
    }

    public String getSuppressed() {
        return suppressed;
    }

    public void setSuppressed(String suppressed) {
        this.suppressed = suppressed;
    }

    public String getExternalCategory() {
        return externalCategory;
    }

    public void setExternalCategory(String externalCategory) {
        this.externalCategory = externalCategory;
    }

    public String getExternalCategoryTitle() {
        return externalCategoryTitle;
    }

    public void setExternalCategoryTitle(String externalCategoryTitle) {
        this.externalCategoryTitle = externalCategoryTitle;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }
}
