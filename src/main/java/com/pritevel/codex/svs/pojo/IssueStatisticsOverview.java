/*
 * Bundles the result of an issue statistics view: counts by severity for security and for quality,
 * counts by handling status, top issue and top project rankings, and a date-based trend. Each
 * field is a list that starts null and is filled through its setter, so a consumer must treat a
 * list that was never set as null, not as empty.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class IssueStatisticsOverview {

    @Schema(description = "安全等级统计")
    private List<IssueSeverityStatistics> securityStatistics;

    /**
     * Security and quality counts share the IssueSeverityStatistics element type, so a change to
     * that type alters both lists.
     */
    @Schema(description = "质量等级统计")
    private List<IssueSeverityStatistics> qualityStatistics;

    @Schema(description = "处理状态统计")
    private List<IssueStatusStatistics> statusStatistics;


    @Schema(description = "缺陷TOP统计")
    private List<IssueTopStatistics> issueTopStatistics;

    @Schema(description = "项目缺陷TOP统计")
    private List<ProjectIssueTopStatistics> projectIssueTopStatistics;

    @Schema(description = "漏洞趋势")
    private List<IssueDateStatistics> issueTrendStatistics;

    public List<IssueDateStatistics> getIssueTrendStatistics() {
        return issueTrendStatistics;
    }

    public void setIssueTrendStatistics(List<IssueDateStatistics> issueTrendStatistics) {
        this.issueTrendStatistics = issueTrendStatistics;
    }

    public List<IssueSeverityStatistics> getSecurityStatistics() {
        return securityStatistics;
    }

    public void setSecurityStatistics(List<IssueSeverityStatistics> securityStatistics) {
        this.securityStatistics = securityStatistics;
    }

    public List<IssueSeverityStatistics> getQualityStatistics() {
        return qualityStatistics;
    }

    public void setQualityStatistics(List<IssueSeverityStatistics> qualityStatistics) {
        this.qualityStatistics = qualityStatistics;
    }

    public List<IssueStatusStatistics> getStatusStatistics() {
        return statusStatistics;
    }

    public void setStatusStatistics(List<IssueStatusStatistics> statusStatistics) {
        this.statusStatistics = statusStatistics;
    }

    public List<IssueTopStatistics> getIssueTopStatistics() {
        return issueTopStatistics;
    }

    public void setIssueTopStatistics(List<IssueTopStatistics> issueTopStatistics) {
        this.issueTopStatistics = issueTopStatistics;
    }

    public List<ProjectIssueTopStatistics> getProjectIssueTopStatistics() {
        return projectIssueTopStatistics;
    }

    public void setProjectIssueTopStatistics(List<ProjectIssueTopStatistics> projectIssueTopStatistics) {
        this.projectIssueTopStatistics = projectIssueTopStatistics;
    }
}
