/*
 * Carries the parameters for creating a version under a project. Validation requires a project id
 * and a non-blank name, and the bean gets its values through its no-argument constructor and
 * setters.
 */
package com.pritevel.codex.svs.openapi.v2.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Schema(title = "创建版本参数")
public class VersionInfo {

    @NotNull(message = "项目ID不能为空")
    @Schema(title = "项目ID")
    private Integer projectId;

    /**
     * This field has no constraint, so it may be null when the version does not flow from an
     * earlier one.
     */
    @Schema(title = "版本流转ID")
    private Integer inheritVersionId;

    @NotBlank(message = "版本名称不能为空")
    @Schema(title = "版本名称")
    private String name;

    /**
     * The no-argument constructor lets a binder create the bean before filling it.
     */
    public VersionInfo() {
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getInheritVersionId() {
        return inheritVersionId;
    }

    public void setInheritVersionId(Integer inheritVersionId) {
        this.inheritVersionId = inheritVersionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
