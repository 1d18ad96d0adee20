/*
 * Response object of the analysis API that groups the ids of the project, version, task and
 * operation an analysis request created or used. The @Schema titles describe each field in the
 * generated OpenAPI documentation. It has no logic: every field is a nullable Integer, read and
 * written only through its getter and setter, and null until it is set.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Ids of what an analysis request created or used: project, version, task and operation.
 */
@Schema(title = "分析信息")
public class AnalysisInfo {
    @Schema(title = "项目ID")
    private Integer projectId;

    @Schema(title = "版本ID")
    private Integer versionId;

    @Schema(title = "任务ID")
    private Integer taskId;

    @Schema(title = "作业ID")
    private Integer operationId;

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getOperationId() {
        return operationId;
    }

    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }
}
