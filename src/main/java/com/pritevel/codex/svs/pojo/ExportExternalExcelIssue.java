/*
 * Defines one row of an issue spreadsheet export through EasyExcel annotations. Ten annotated
 * fields become columns titled sequence number, first-level group, defect category, file, defect
 * line, defect level, summary, details, fix advice and trace path. The class-level annotations set
 * every column to width 14 and the header row to height 25. With no index given, columns appear in
 * the order the fields are declared.
 */
package com.pritevel.codex.svs.pojo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

@ColumnWidth(14)
@HeadRowHeight(25)
public class ExportExternalExcelIssue {

    @ExcelProperty("序号")
    private Integer index;

    @ExcelProperty("一级分组")
    private String externalCategory;

    /**
     * The category is a single string, while CategoryInfo splits categories into separate category
     * and subcategory fields.
     */
    @ExcelProperty("缺陷分类")
    private String category;

    @ExcelProperty("所属文件")
    private String fileName;

    /**
     * The defect line is a Long, while every other column after the index is a String.
     */
    @ExcelProperty("缺陷行数")
    private Long lineNumber;

    /**
     * The column title is defect level, and the value is written as the String the caller
     * supplies.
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
     * The whole trace path goes into one String, so a multi-step trace ends up in a single cell.
     */
    @ExcelProperty("跟踪路径")
    private String traces;

    /**
     * The no-argument constructor leaves every column null until the setters fill the row.
     */
    public ExportExternalExcelIssue() {
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getExternalCategory() {
        return externalCategory;
    }

    public void setExternalCategory(String externalCategory) {
        this.externalCategory = externalCategory;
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
