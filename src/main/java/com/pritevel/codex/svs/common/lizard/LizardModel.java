/*
 * Holds the columns of one lizard function row: size and complexity counts as primitive ints, then
 * location, file path, function name and definition as strings, then start and end lines and
 * nesting depth. Primitive ints default to 0, so a column that is never set reads as zero, never
 * null.
 */
package com.pritevel.codex.svs.common.lizard;

/**
 * One function row of lizard's CSV output.
 */
public class LizardModel {
    private int nLoc;
    private int cnn;
    private int token;
    private int param;
    private int length;
    /**
     * location and filepath are separate columns; nothing here derives one from the other.
     */
    private String location;
    private String filepath;
    private String function;
    private String functionDef;
    /**
     * The line fields are ints like the counts, so an unset line reads as 0.
     */
    private int startLine;
    private int endLine;
    private int maxNestedStructures;

    /**
     * The accessors keep the lowercase n after get and set. Bean introspection then derives the
     * property name nLoc, which matches the getnLoc and setnLoc accessors that
     * CodeComplexityMetric declares.
     */
    public int getnLoc() {
        return nLoc;
    }

    public void setnLoc(int nLoc) {
        this.nLoc = nLoc;
    }

    public int getCnn() {
        return cnn;
    }

    public void setCnn(int cnn) {
        this.cnn = cnn;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunctionDef() {
        return functionDef;
    }

    public void setFunctionDef(String functionDef) {
        this.functionDef = functionDef;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public int getMaxNestedStructures() {
        return maxNestedStructures;
    }

    public void setMaxNestedStructures(int maxNestedStructures) {
        this.maxNestedStructures = maxNestedStructures;
    }
}
