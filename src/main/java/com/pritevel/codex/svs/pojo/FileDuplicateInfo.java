/*
 * Holds one place where a duplicated block occurs, with its own id, the id of the duplicate it
 * belongs to, the file path and name, and the line bounds. It can be filled field by field, or all
 * at once from a FileDuplicate entity through fill.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.entity.FileDuplicate;

/**
 * One place of a duplicated block in a file.
 */
public class FileDuplicateInfo {

    private String id;

    private String codeDuplicateId;

    private String filePath;

    private String fileName;

    /**
     * Line bounds are Strings, as in the entity, so numeric order needs parsing first.
     */
    private String beginLine;

    private String endLine;

    /**
     * Copies the location fields of the stored entity.
     */
    public void fill(FileDuplicate fileDuplicate) {
        // Overwrites all six fields from the entity. A null argument throws NullPointerException
        // on this first read, before any field changes.
        this.id = fileDuplicate.getId();
        this.codeDuplicateId = fileDuplicate.getCodeDuplicateId();
        this.filePath = fileDuplicate.getFilePath();
        this.fileName = fileDuplicate.getFileName();
        this.beginLine = fileDuplicate.getBeginLine();
        this.endLine = fileDuplicate.getEndLine();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeDuplicateId() {
        return codeDuplicateId;
    }

    public void setCodeDuplicateId(String codeDuplicateId) {
        this.codeDuplicateId = codeDuplicateId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBeginLine() {
        return beginLine;
    }

    public void setBeginLine(String beginLine) {
        this.beginLine = beginLine;
    }

    public String getEndLine() {
        return endLine;
    }

    public void setEndLine(String endLine) {
        this.endLine = endLine;
    }
}
