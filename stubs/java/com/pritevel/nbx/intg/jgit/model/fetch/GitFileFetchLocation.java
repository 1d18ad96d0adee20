/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a full git clone (JGit)
 * that keeps its .git folder and history.
 */
package com.pritevel.nbx.intg.jgit.model.fetch;

import com.pritevel.nbx.intg.jgit.model.RepoPullResult;
import com.pritevel.nbx.intg.jgit.utils.VcsConfig;
import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

public class GitFileFetchLocation extends FileFetchLocation {

    @Override
    public RepoPullResult fetchFile() {
        VcsConfig config = VcsConfig.parse(vcsConfig);
        String remote = StringUtils.defaultIfBlank(url, config.getUrl());
        CloneCommand clone = Git.cloneRepository()
                                .setURI(remote)
                                .setDirectory(new File(fileLocation))
                                .setCredentialsProvider(config.gitCredentials(remote))
                                .setTransportConfigCallback(config.gitTransport());
        if (StringUtils.isNotBlank(branch)) {
            clone.setBranch(branch);
        }
        try (Git git = clone.call()) {
            Repository repository = git.getRepository();
            if (StringUtils.isNotBlank(commitHash)) {
                ObjectId commit = repository.resolve(commitHash.trim() + "^{commit}");
                if (commit == null) {
                    throw new GitClientException("提交不存在:" + commitHash, null);
                }
                git.checkout().setName(commit.name()).call();
            }
            ObjectId head = repository.resolve(Constants.HEAD);
            if (head == null) {
                throw new GitClientException("分支不存在或仓库为空:" + StringUtils.defaultString(branch), null);
            }
            try (RevWalk walk = new RevWalk(repository)) {
                RevCommit commit = walk.parseCommit(head);
                return new RepoPullResult(commit.name(), commit.getFullMessage());
            }
        } catch (GitAPIException | JGitInternalException | IOException e) {
            throw new GitClientException("拉取代码失败[GIT]:" + e.getMessage(), e);
        }
    }
}
