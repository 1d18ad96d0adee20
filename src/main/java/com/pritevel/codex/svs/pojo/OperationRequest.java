/*
 * Adds a required task id, an optional project version id and a name to whatever BaseRequest
 * contributes.
 */
package com.pritevel.codex.svs.pojo;

import javax.validation.constraints.NotNull;

/**
 * Operation list filter and the body of a new operation.
 */
public class OperationRequest extends BaseRequest {

    /**
     * 任务id
     */
    @NotNull(message = "任务id不能为空")
    private Integer taskId;

    /**
     * 项目版本id
     */
    private Integer projectVersionId;

    /**
     * 作业名称
     */
    private String name;

    /**
     * Can still return null, because the NotNull rule on taskId acts only where the object goes
     * through Bean Validation.
     */
    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getProjectVersionId() {
        return projectVersionId;
    }

    public void setProjectVersionId(Integer projectVersionId) {
        this.projectVersionId = projectVersionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
