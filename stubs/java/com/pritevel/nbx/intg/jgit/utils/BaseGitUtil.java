/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: git helpers (JGit).
 */
package com.pritevel.nbx.intg.jgit.utils;

import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.lib.Repository;

public class BaseGitUtil {

    protected BaseGitUtil() {
    }

    /** Short names of the remote's branches (ls-remote refs/heads/*). */
    public static List<String> fetchGitBranches(String gitConfigJson) {
        VcsConfig config = VcsConfig.parse(gitConfigJson);
        String url = config.getUrl();
        try {
            return Git.lsRemoteRepository()
                      .setRemote(url)
                      .setHeads(true)
                      .setCredentialsProvider(config.gitCredentials(url))
                      .setTransportConfigCallback(config.gitTransport())
                      .call()
                      .stream()
                      .map(ref -> Repository.shortenRefName(ref.getName()))
                      .collect(Collectors.toList());
        } catch (GitAPIException | JGitInternalException e) {
            throw new GitClientException("获取远程分支失败:" + e.getMessage(), e);
        }
    }
}
