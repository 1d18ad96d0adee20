/*
 * Defines one row of an issue spreadsheet written with EasyExcel. Each ExcelProperty value becomes
 * a header cell, and with no index given the columns follow the order in which the fields are
 * declared, so moving a field moves its column. ColumnWidth(14) sets the width of every column,
 * and HeadRowHeight(25) sets the height of the header row.
 */
package com.pritevel.codex.svs.pojo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

/**
 * Issue export row (filled by IssueMapper); the same columns as ExportExternalExcelIssue without the
 * external group. The id is only used to look up the traces and is not written.
 */
@ColumnWidth(14)
@HeadRowHeight(25)
public class ExportExcelIssue {

    /**
     * Without ExcelIgnore the id would appear as an extra column in the sheet.
     */
    @ExcelIgnore
    private Integer id;

    /**
     * The row number column; this class never assigns it, so the code that builds the rows must
     * set it on each one.
     */
    @ExcelProperty("序号")
    private Integer index;

    @ExcelProperty("缺陷分类")
    private String category;

    @ExcelProperty("所属文件")
    private String fileName;

    /**
     * A Long, so the cell is written as a number rather than text.
     */
    @ExcelProperty("缺陷行数")
    private Long lineNumber;

    /**
     * The property is spelled "friority" in the field, getter and setter, so any code that binds
     * by property name must use that spelling.
     */
    @ExcelProperty("缺陷等级")
    private String friority;

    @ExcelProperty("缺陷概述")
    private String issueAbstract;

    @ExcelProperty("缺陷细节")
    private String explanation;

    @ExcelProperty("修复建议")
    private String recommendations;

    /**
     * A single String, so all trace steps of one issue land in one cell.
     */
    @ExcelProperty("跟踪路径")
    private String traces;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Long lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getFriority() {
        return friority;
    }

    public void setFriority(String friority) {
        this.friority = friority;
    }

    public String getIssueAbstract() {
        return issueAbstract;
    }

    public void setIssueAbstract(String issueAbstract) {
        this.issueAbstract = issueAbstract;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public String getTraces() {
        return traces;
    }

    public void setTraces(String traces) {
        this.traces = traces;
    }
}
