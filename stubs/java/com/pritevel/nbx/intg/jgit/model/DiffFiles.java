/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the paths changed between
 * two commits (or revisions) and both ends' ids and messages.
 */
package com.pritevel.nbx.intg.jgit.model;

import java.util.HashSet;
import java.util.Set;

public class DiffFiles {

    private String leftCommitHash;
    private String leftCommitMessage;
    private String rightCommitHash;
    private String rightCommitMessage;
    private Set<String> diffFiles = new HashSet<>();

    public String getLeftCommitHash() {
        return leftCommitHash;
    }

    public void setLeftCommitHash(String leftCommitHash) {
        this.leftCommitHash = leftCommitHash;
    }

    public String getLeftCommitMessage() {
        return leftCommitMessage;
    }

    public void setLeftCommitMessage(String leftCommitMessage) {
        this.leftCommitMessage = leftCommitMessage;
    }

    public String getRightCommitHash() {
        return rightCommitHash;
    }

    public void setRightCommitHash(String rightCommitHash) {
        this.rightCommitHash = rightCommitHash;
    }

    public String getRightCommitMessage() {
        return rightCommitMessage;
    }

    public void setRightCommitMessage(String rightCommitMessage) {
        this.rightCommitMessage = rightCommitMessage;
    }

    public Set<String> getDiffFiles() {
        return diffFiles;
    }

    public void setDiffFiles(Set<String> diffFiles) {
        this.diffFiles = diffFiles;
    }
}
