/*
 * Carries one defect reported by an analysis to API clients: where it sits, the code snippet, its
 * text and its handling state. The class holds plain getters and setters only. The Swagger
 * annotations supply the Chinese labels and code tables shown in the API docs.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(title = "缺陷信息")
public class AnalyseIssue {
    @Schema(title = "ID")
    private Integer id;
    @Schema(title = "类别")
    private String category;
    /**
     * Severity is a string code, not an enum: "1" severe, "2" high, "3" medium, "4" low, per the
     * schema description.
     */
    @Schema(title = "危险级别", description = "1:严重;2:高;3:中;4:低;")
    private String severity;
    @Schema(title = "文件简称")
    private String shortFileName;
    @Schema(title = "文件名称")
    private String fileName;
    @Schema(title = "缺陷代码行")
    private Integer lineNumber;
    @Schema(title = "缺陷代码片段")
    private String snippetContent;
    /**
     * The schema labels this field as the description text, while the suggestion text is held in
     * explanation.
     */
    @Schema(title = "描述")
    private String recommendations;
    @Schema(title = "概述")
    private String issueAbstract;
    @Schema(title = "建议")
    private String explanation;
    /**
     * Handling state as a Byte code: 0 pending, 1 fixed, 2 false positive, 3 excluded.
     * IssuesQueryParam filters on the same codes.
     */
    @Schema(title = "问题处理状态", description = "0:待处理;1:已修复;2:误报;3:已排除;")
    private Byte issueState;

    public Byte getIssueState() {
        return issueState;
    }

    public void setIssueState(Byte issueState) {
        this.issueState = issueState;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getSnippetContent() {
        return snippetContent;
    }

    public void setSnippetContent(String snippetContent) {
        this.snippetContent = snippetContent;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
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
}
