/*
 * Models one CPD duplication: the repeated code text, its line count and the list of places
 * (CpdFile) where it appears. These are plain beans: the files list is stored and returned by
 * reference, and every line figure is kept as a string.
 */
package com.pritevel.codex.svs.common.cpd;

import java.util.List;

/**
 * One duplicated code fragment found by CPD and the files it occurs in.
 */
public class CpdResult {
    /**
     * The line count is a String rather than a number, so it is held as given and any numeric
     * check is left to the reader.
     */
    private String totalLines;
    private String codeFragment;
    private List<CpdFile> files;

    public String getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(String totalLines) {
        this.totalLines = totalLines;
    }

    public String getCodeFragment() {
        return codeFragment;
    }

    public void setCodeFragment(String codeFragment) {
        this.codeFragment = codeFragment;
    }

    public List<CpdFile> getFiles() {
        return files;
    }

    public void setFiles(List<CpdFile> files) {
        this.files = files;
    }

    /**
     * One occurrence of the fragment, with its begin and end lines as strings and the file path
     * and file name set independently of each other.
     */
    public static class CpdFile {
        private String beginLine;
        private String endLine;
        private String filePath;
        private String fileName;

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
    }
}
