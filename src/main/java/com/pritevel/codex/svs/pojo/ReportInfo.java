/*
 * Gathers everything one report shows: a title, a grouping name and GroupMode, a kind string, a
 * timestamp, task summaries, a ReportConfig, a ReportTemplate and the vulnerabilities. All fields
 * are plain properties with no logic, so a property's content is whatever its setter last
 * received.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.entity.ReportTemplate;
import com.pritevel.nbx.report.entity.ReportConfig;

import java.util.List;

/**
 * Report data handed as JSON to the report generator; the property names are read by it.
 */
public class ReportInfo {

    private String title;

    /**
     * 分组名称
     */
    private String groupBy;

    /**
     * Holds one of the four GroupMode constants, while groupBy holds a name; nothing here keeps
     * the two consistent.
     */
    private GroupMode groupMode;

    /**
     * 缺陷种类，多个以逗号隔开
     */
    private String kind;

    /**
     * A primitive long, so an unset timestamp reads as 0 rather than null, and nothing here fixes
     * its unit.
     */
    private long timestamp;

    /**
     * tasks and vulnerabilities are separate lists; nothing here links a vulnerability to its task
     * or requires either list to be non-empty.
     */
    private List<ReportTaskInfo> tasks;

    /**
     * ReportConfig comes from a separate report package and ReportTemplate from the codex
     * entities; both are held by reference, not copied.
     */
    private ReportConfig reportConfig;

    private ReportTemplate reportTemplate;

    private List<ReportVulnerabilityInfo> vulnerabilities;

    /**
     * How the vulnerabilities are grouped in the report.
     */
    public enum GroupMode {
        INTERNAL,
        SEVERITY,
        FILE,
        EXTERNAL
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public GroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(GroupMode groupMode) {
        this.groupMode = groupMode;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ReportTaskInfo> getTasks() {
        return tasks;
    }

    public void setTasks(List<ReportTaskInfo> tasks) {
        this.tasks = tasks;
    }

    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    public void setReportConfig(ReportConfig reportConfig) {
        this.reportConfig = reportConfig;
    }

    public ReportTemplate getReportTemplate() {
        return reportTemplate;
    }

    public void setReportTemplate(ReportTemplate reportTemplate) {
        this.reportTemplate = reportTemplate;
    }

    public List<ReportVulnerabilityInfo> getVulnerabilities() {
        return vulnerabilities;
    }

    public void setVulnerabilities(List<ReportVulnerabilityInfo> vulnerabilities) {
        this.vulnerabilities = vulnerabilities;
    }
}
