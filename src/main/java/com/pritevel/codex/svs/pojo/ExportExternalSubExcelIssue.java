/*
 * Describes one row of an issue spreadsheet written with EasyExcel: each field's @ExcelProperty
 * text becomes its column header, and a list of these objects becomes the sheet's data rows. No
 * @ExcelProperty sets an index or order, so the columns follow the field declaration order, and
 * moving a field moves its column. The class does no formatting or checks of its own; callers fill
 * each row through the setters, and the values are written as stored.
 */
package com.pritevel.codex.svs.pojo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import java.util.List;

@ColumnWidth(14)
@HeadRowHeight(25)
public class ExportExternalSubExcelIssue {

    /**
     * 序号
     */
    @ExcelProperty("序号")
    private Integer index;

    /**
     * 一级安全分组
     */
    @ExcelProperty("一级分组")
    private String externalCategory;

    /**
     * 二级安全分组
     */
    @ExcelProperty("二级分组")
    private String internalCategory;

    /**
     * 漏洞分类
     */
    @ExcelProperty("缺陷分类")
    private String category;

    /**
     * 文件名称
     */
    @ExcelProperty("所属文件")
    private String fileName;

    /**
     * 缺陷行数
     */
    @ExcelProperty("缺陷行数")
    private Long lineNumber;

    /**
     * 缺陷等级
     */
    @ExcelProperty("缺陷等级")
    private String friority;

    /**
     * 缺陷概述
     */
    @ExcelProperty("缺陷概述")
    private String issueAbstract;

    /**
     * 缺陷细节
     */
    @ExcelProperty("缺陷细节")
    private String explanation;
    /**
     * 修复建议
     */
    @ExcelProperty("修复建议")
    private String recommendations;
    /**
     * 跟踪路径
     */
    @ExcelProperty("跟踪路径")
    private List<String> traces;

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

    public String getInternalCategory() {
        return internalCategory;
    }

    public void setInternalCategory(String internalCategory) {
        this.internalCategory = internalCategory;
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

    /**
     * The line number is a boxed Long, so a row that never gets one keeps null instead of
     * defaulting to 0.
     */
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

    public List<String> getTraces() {
        return traces;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this row.
     */
    public void setTraces(List<String> traces) {
        this.traces = traces;
    }

}
