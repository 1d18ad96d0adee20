/*
 * Marks one line range in one file, with plain accessors and no checks.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A covered or uncovered line range of a file.
 */
public class CodeCoverageInfo {

    private String filepath;

    /**
     * The range is two nullable Integers, and nothing here keeps startLine at or below endLine.
     */
    private Integer startLine;

    private Integer endLine;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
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
