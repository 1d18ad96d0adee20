/*
 * Holds one task summary row: project, version and task names, file and code counts, four
 * per-severity counts and a last time. Every field is boxed, so an unset column stays null rather
 * than zero.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Date;

/**
 * Task summary row of the report (filled by IssueDetailMapper). Report code reads every declared
 * field through its getter, so each field needs a getter and a setter.
 */
public class TaskDataDto {

    private String projectName;

    private String versionName;

    private String taskName;

    /**
     * Both counts are Integer, so neither can go above Integer.MAX_VALUE.
     */
    private Integer filesNumber;

    private Integer codeNumber;

    /**
     * Each severity count is a separate nullable field, and no total is kept. A caller summing
     * them must handle null, since unboxing null throws.
     */
    private Integer critical;

    private Integer high;

    private Integer medium;

    private Integer low;

    /**
     * A mutable Date returned as the same object, so changing it through the getter alters this
     * row.
     */
    private Date lastTime;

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

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }
}
