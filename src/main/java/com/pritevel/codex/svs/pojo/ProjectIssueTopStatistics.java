/*
 * Ties a project id and name to a list of IssueSeverityStatistics entries; the Schema annotations
 * document the three fields for OpenAPI.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Issue counts per severity of one project.
 */
public class ProjectIssueTopStatistics {

    @Schema(description = "项目id")
    private Integer projectId;

    @Schema(description = "项目名称")
    private String projectName;

    /**
     * Stored as given: nothing here orders the list, removes duplicate severities or copies it,
     * and it stays null until set.
     */
    @Schema(description = "等级统计")
    private List<IssueSeverityStatistics> issueSeverityStatistics;

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<IssueSeverityStatistics> getIssueSeverityStatistics() {
        return issueSeverityStatistics;
    }

    public void setIssueSeverityStatistics(List<IssueSeverityStatistics> issueSeverityStatistics) {
        this.issueSeverityStatistics = issueSeverityStatistics;
    }
}
