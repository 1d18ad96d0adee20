/*
 * Carries one blame range. The file path is fixed when the object is created, while the range
 * bounds and the author's name and email are filled in afterwards through the setters.
 */
package com.pritevel.codex.svs.utils.vcutil.git.domain;

/**
 * A run of consecutive lines of one file last changed by the same author (from git blame).
 */
public class GitFileAuthor {
    private final String filePath;
    /**
     * Boxed, so a bound that has not been set yet reads as null rather than 0.
     */
    private Integer startLine;
    private Integer endLine;
    private String author;
    private String email;

    public GitFileAuthor(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
