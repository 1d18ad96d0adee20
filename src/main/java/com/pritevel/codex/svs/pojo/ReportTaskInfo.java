/*
 * Summarizes one task for a report: its name and file name, the project and version names, who ran
 * it, its start and end times, and its line and file counts. Every field is copied in through a
 * setter, and nothing is computed here.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Date;

/**
 * A task in the report, with its latest operation and code statistics.
 */
public class ReportTaskInfo {

    private String name;

    private String fileName;

    private String projectName;

    private String projectVersionName;

    private String executor;

    private Date startTime;

    /**
     * May be null or earlier than startTime, because no order between the two times is checked.
     */
    private Date endTime;

    private Integer code;

    private Integer blank;

    private Integer comment;

    /**
     * An Integer, unlike fileName, which is a String; the two are set separately.
     */
    private Integer file;

    /**
     * Stored as given, not summed from code, blank and comment: setting code to 80, blank to 15
     * and comment to 5 leaves total unchanged, so any agreement between the counts rests on
     * whoever sets them.
     */
    private Integer total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersionName() {
        return projectVersionName;
    }

    public void setProjectVersionName(String projectVersionName) {
        this.projectVersionName = projectVersionName;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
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

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getBlank() {
        return blank;
    }

    public void setBlank(Integer blank) {
        this.blank = blank;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }

    public Integer getFile() {
        return file;
    }

    public void setFile(Integer file) {
        this.file = file;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
