/*
 * Carries one issue's data for a PDF export as a plain mutable holder: ids, rule and severity
 * labels, the scan, issue and audit status codes, source location, text sections such as snippet,
 * abstract, explanation and recommendations, and trace data. It performs no checks or conversions.
 * Every getter returns the stored value and every setter overwrites it, so nulls pass through
 * unchanged, and the export code that reads the object must handle them.
 */
package com.pritevel.codex.svs.pojo;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until a
 * setter runs; all fields are boxed types, so null marks an unset value rather than zero.
 */
public class IssueExportPdfDto {


    /**
     * 主键id
     */
    private Integer id;

    /**
     * 任务id
     */
    private Integer taskId;

    /**
     * 缺陷分类记录
     */
    private String category;


    /**
     * 文件名称
     */
    private String shortFileName;

    /**
     * 规则id
     */
    private String ruleGuid;

    /**
     * 漏洞等级
     */
    private String severity;

    /**
     * 漏洞行数
     */
    private Integer lineNumber;

    /**
     * 指标
     */
    private String friority;

    /**
     * 扫描状态
     */
    private Byte scanStatus;

    /**
     * 缺陷状态
     */
    private Byte issueStatus;

    /**
     * 缺陷审计状态
     */
    private Byte issueState;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 片段内容
     */
    private String snippetContent;

    /**
     * 函数名称
     */
    private String functionName;

    /**
     * 建议
     */
    private String recommendations;

    /**
     * 摘要
     */
    private String issueAbstract;

    /**
     * 说明
     */
    private String explanation;

    /**
     * 传递性
     */
    private String tips;

    /**
     * 踪迹记录,[line,intro,path,content,name]
     */
    private String traces;

    /**
     * 循环踪迹数量
     */
    private Integer count;

    /**
     * 文件
     */
    private String path;

    /**
     * 行数
     */
    private Integer line;

    /**
     * 循环命名空间
     */
    private String functionNameSpace;

    /**
     * 循环类
     */
    private String functionNameBySink;

    /**
     * 循环方法url
     */
    private String functionPath;


    /**
     * 循环方法名称+行数
     */
    private String functionLine;

    /**
     * 循环路径名称+行数
     */
    private String fileNameLine;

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

    /**
     * shortFileName and fileName are separate fields with no link between them; neither setter
     * fills in the other.
     */
    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }

    public String getRuleGuid() {
        return ruleGuid;
    }

    public void setRuleGuid(String ruleGuid) {
        this.ruleGuid = ruleGuid;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * getLineNumber and getLine read two independent fields, and neither falls back to the other,
     * so setting one leaves the other null.
     */
    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getFriority() {
        return friority;
    }

    public void setFriority(String friority) {
        this.friority = friority;
    }

    /**
     * The three status codes are Byte objects whose meanings are not defined in this class; a null
     * one must be checked before it is compared with a primitive byte, because unboxing null
     * throws NullPointerException.
     */
    public Byte getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(Byte scanStatus) {
        this.scanStatus = scanStatus;
    }

    public Byte getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(Byte issueStatus) {
        this.issueStatus = issueStatus;
    }

    public Byte getIssueState() {
        return issueState;
    }

    public void setIssueState(Byte issueState) {
        this.issueState = issueState;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSnippetContent() {
        return snippetContent;
    }

    public void setSnippetContent(String snippetContent) {
        this.snippetContent = snippetContent;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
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

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns the trace record exactly as stored, as one string; this class never splits it into
     * the parts listed on the field, so any parsing is up to the reader.
     */
    public String getTraces() {
        return traces;
    }

    public void setTraces(String traces) {
        this.traces = traces;
    }

    /**
     * count is stored on its own and never recomputed from traces, so it keeps whatever value the
     * caller last set.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getLine() {
        return line;
    }

    public void setLine(Integer line) {
        this.line = line;
    }

    public String getFunctionNameSpace() {
        return functionNameSpace;
    }

    public void setFunctionNameSpace(String functionNameSpace) {
        this.functionNameSpace = functionNameSpace;
    }

    public String getFunctionNameBySink() {
        return functionNameBySink;
    }

    public void setFunctionNameBySink(String functionNameBySink) {
        this.functionNameBySink = functionNameBySink;
    }

    public String getFunctionPath() {
        return functionPath;
    }

    public void setFunctionPath(String functionPath) {
        this.functionPath = functionPath;
    }

    /**
     * functionLine and fileNameLine hold text the caller has already combined; nothing here builds
     * them from functionName, fileName or line, so changing those fields later does not update
     * these two.
     */
    public String getFunctionLine() {
        return functionLine;
    }

    public void setFunctionLine(String functionLine) {
        this.functionLine = functionLine;
    }

    public String getFileNameLine() {
        return fileNameLine;
    }

    public void setFileNameLine(String fileNameLine) {
        this.fileNameLine = fileNameLine;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }
}
