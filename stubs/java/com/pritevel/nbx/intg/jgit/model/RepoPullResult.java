/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the commit (git) or
 * revision (svn) a fetch checked out.
 */
package com.pritevel.nbx.intg.jgit.model;

public class RepoPullResult {

    private final String commitHash;
    private final String commitMessage;

    public RepoPullResult(String commitHash, String commitMessage) {
        this.commitHash = commitHash;
        this.commitMessage = commitMessage;
    }

    public String getCommitHash() {
        return commitHash;
    }

    public String getCommitMessage() {
        return commitMessage;
    }
}
