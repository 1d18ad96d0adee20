/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: fetches a code store
 * into a local folder.
 */
package com.pritevel.nbx.intg.jgit.model.fetch;

import com.pritevel.nbx.intg.jgit.model.RepoPullResult;

public abstract class FileFetchLocation {

    /** Gson JSON of the store config (credentials, auth mode). */
    protected String vcsConfig;
    protected String url;
    protected String branch;
    /** Absolute folder to fetch into. */
    protected String fileLocation;
    /** Commit or revision to check out; blank means the latest. */
    protected String commitHash;

    public void setVcsConfig(String vcsConfig) {
        this.vcsConfig = vcsConfig;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setCommitHash(String commitHash) {
        this.commitHash = commitHash;
    }

    /** Fetches; failures are thrown as GitClientException. */
    public abstract RepoPullResult fetchFile();
}
