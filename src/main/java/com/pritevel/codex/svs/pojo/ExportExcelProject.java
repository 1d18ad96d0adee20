/*
 * Defines one row of the project-list spreadsheet export through EasyExcel annotations. Each
 * @ExcelProperty field becomes a column headed by its Chinese title, and the class-level
 * annotations set every column to width 20 and the header row to height 25. No field gives an
 * index or order, so the columns follow the order in which the fields are declared, and moving a
 * field moves its column. The bean holds no logic, and a row is filled only through its setters.
 */
package com.pritevel.codex.svs.pojo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

/**
 * @Description: 该文件主要是项目列表中的eceel所需要的导出字段
 **/
@ColumnWidth(20)
@HeadRowHeight(25)
public class ExportExcelProject {

    /**
     * The sequence number is set by the caller and is not generated or checked here.
     */
    @ExcelProperty("序号")
    private  Integer index;

    @ExcelProperty("项目名称")
    private String projectName;

    @ExcelProperty("项目版本")
    private String versionName;

    @ExcelProperty("任务名称")
    private String taskName;

    /**
     * The execution count is a Long, while the rest of the row after the status is text.
     */
    @ExcelProperty("执行次数")
    private  Long executionNumber;

    @ExcelProperty("执行状态")
    private  String lastStatus;

    /**
     * The severity counts and the metrics below are Strings, unlike the Integer and BigDecimal
     * fields in TaskVo. Callers must convert them, which lets them write formatted text into these
     * cells.
     */
    @ExcelProperty("严重")
    private  String critical;

    @ExcelProperty("高")
    private  String high;

    @ExcelProperty("中")
    private  String medium;

    @ExcelProperty("低")
    private  String low;

    @ExcelProperty("文件总数")
    private   String filesNumber;

    @ExcelProperty("总行数")
    private   String codeNumber;

    /**
     * The column is titled cyclomatic complexity and takes the average value as text.
     */
    @ExcelProperty("圈函数复杂度")
    private   String avgCnn;

    /**
     * The column is titled function depth and carries the maximum nested-structure value as text.
     */
    @ExcelProperty("函数深度")
    private   String maxNestedStructures;

    /**
     * The public no-argument constructor leaves every field null, so each cell stays unset until
     * its setter is called.
     */
    public ExportExcelProject() {
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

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

    public Long getExecutionNumber() {
        return executionNumber;
    }

    public void setExecutionNumber(Long executionNumber) {
        this.executionNumber = executionNumber;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getCritical() {
        return critical;
    }

    public void setCritical(String critical) {
        this.critical = critical;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getFilesNumber() {
        return filesNumber;
    }

    public void setFilesNumber(String filesNumber) {
        this.filesNumber = filesNumber;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public String getAvgCnn() {
        return avgCnn;
    }

    public void setAvgCnn(String avgCnn) {
        this.avgCnn = avgCnn;
    }

    public String getMaxNestedStructures() {
        return maxNestedStructures;
    }

    public void setMaxNestedStructures(String maxNestedStructures) {
        this.maxNestedStructures = maxNestedStructures;
    }
}
