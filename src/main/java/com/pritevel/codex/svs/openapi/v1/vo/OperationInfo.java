/*
 * Holds one operation of a task as a plain bean for the open API. Each of its eleven fields has a
 * getter and a setter that return or store the value exactly as given, with no checks, defaults or
 * conversion. The Schema titles describe each property in the generated API model, so renaming a
 * getter or field also renames the documented property.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

import com.pritevel.codex.svs.enums.OperationEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

/**
 * One operation (scan run) of a task as shown by the open API; guid is the operation name.
 */
@Schema(title = "作业信息")
public class OperationInfo {
    /**
     * Numeric key of the operation; taskId links it to its owning task, and guid carries the
     * operation's name as text.
     */
    @Schema(title = "作业ID")
    private Integer id;

    @Schema(title = "任务ID")
    private Integer taskId;

    @Schema(title = "作业编号")
    private String guid;

    @Schema(title = "分支名称")
    private String branch;

    @Schema(title = "代码库地址")
    private String url;

    @Schema(title = "当前提交哈希")
    private String currentCommitHash;

    @Schema(title = "当前提交信息")
    private String currentCommitMessage;

    /**
     * The three times are mutable Date objects that the getters return without copying, so a
     * caller that changes one also changes this bean.
     */
    @Schema(title = "创建时间")
    private Date createTime;

    @Schema(title = "开始时间")
    private Date startTime;

    @Schema(title = "结束时间")
    private Date endTime;

    /**
     * Typed by the OperationEnum.Status enum, so only its constants or null can be stored.
     */
    @Schema(title = "作业状态")
    private OperationEnum.Status status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentCommitHash() {
        return currentCommitHash;
    }

    public void setCurrentCommitHash(String currentCommitHash) {
        this.currentCommitHash = currentCommitHash;
    }

    public String getCurrentCommitMessage() {
        return currentCommitMessage;
    }

    public void setCurrentCommitMessage(String currentCommitMessage) {
        this.currentCommitMessage = currentCommitMessage;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public OperationEnum.Status getStatus() {
        return status;
    }

    public void setStatus(OperationEnum.Status status) {
        this.status = status;
    }
}
