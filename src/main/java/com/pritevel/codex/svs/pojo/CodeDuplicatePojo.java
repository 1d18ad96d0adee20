/*
 * Groups one duplicated code fragment with the task it came from and a list of places it occurs.
 * Each occurrence is a FileLocation holding a path and a begin and end line, and everything is set
 * and read through plain accessors.
 */
package com.pritevel.codex.svs.pojo;

import java.util.List;

/**
 * A duplicated code fragment and the places it occurs.
 */
public class CodeDuplicatePojo {

    private Integer taskId;

    private String codeFragment;

    /**
     * The list is kept and returned as the same instance, so adding to it through the getter
     * changes this object.
     */
    private List<FileLocation> fileLocations;

    /**
     * One occurrence of the fragment; lines are kept as text, as stored.
     */
    public static class FileLocation {

        private String filePath;

        /**
         * The line bounds are Strings, so comparing them needs parsing first: as text, "10" sorts
         * before "9".
         */
        private String beginLine;

        private String endLine;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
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

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getCodeFragment() {
        return codeFragment;
    }

    public void setCodeFragment(String codeFragment) {
        this.codeFragment = codeFragment;
    }

    public List<FileLocation> getFileLocations() {
        return fileLocations;
    }

    public void setFileLocations(List<FileLocation> fileLocations) {
        this.fileLocations = fileLocations;
    }
}
