/*
 * Holds the measurements of one function: its size and complexity counts, the file and method it
 * belongs to, its definition text and its line span. The accessors set and read each value with no
 * checks.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Per-function complexity metrics of one file.
 */
public class CNNDetail {

    /**
     * 函数代码行数（访问器为 getnLoc/setnLoc）
     */
    private Integer nLoc;

    /**
     * 圈复杂度
     */
    private Integer cnn;

    private Integer token;

    /**
     * 参数个数
     */
    private Integer param;

    private Integer length;

    private String filepath;

    private String method;

    private String functionDef;

    /**
     * Both ends of the line span are nullable Integers, and no check keeps startLine at or below
     * endLine.
     */
    private Integer startLine;

    private Integer endLine;

    /**
     * Under JavaBeans naming, "getnLoc" yields the property "nLoc". "getNLoc" would yield "NLoc",
     * because a name whose first two letters are capitals keeps its case, so frameworks that match
     * fields by property name rely on this spelling.
     */
    public Integer getnLoc() {
        return nLoc;
    }

    public void setnLoc(Integer nLoc) {
        this.nLoc = nLoc;
    }

    public Integer getCnn() {
        return cnn;
    }

    public void setCnn(Integer cnn) {
        this.cnn = cnn;
    }

    public Integer getToken() {
        return token;
    }

    public void setToken(Integer token) {
        this.token = token;
    }

    public Integer getParam() {
        return param;
    }

    public void setParam(Integer param) {
        this.param = param;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFunctionDef() {
        return functionDef;
    }

    public void setFunctionDef(String functionDef) {
        this.functionDef = functionDef;
    }

    public Integer getStartLine() {
        return startLine;
    }

    public void setStartLine(Integer startLine) {
        this.startLine = startLine;
    }

    public Integer getEndLine() {
        return endLine;
    }

    public void setEndLine(Integer endLine) {
        this.endLine = endLine;
    }
}
