/*
 * Identifies one task by project, version and task names rather than by ids. Each name is
 * @NotBlank, so Bean Validation rejects null, empty or whitespace-only values, but only when a
 * caller validates the object. IssuesQueryParam extends it with a filter.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotBlank;

public class TaskSpecifyParam {
    @NotBlank(message = "项目名称不能为空")
    @Schema(title = "项目名称")
    private String projectName;
    @NotBlank(message = "版本名称不能为空")
    @Schema(title = "版本名称")
    private String versionName;
    @NotBlank(message = "任务名称不能为空")
    @Schema(title = "任务名称")
    private String taskName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
