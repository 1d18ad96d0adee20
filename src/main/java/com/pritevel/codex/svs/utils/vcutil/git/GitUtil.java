/*
 * Opens the local repository at the given directory and resolves the branch name to a commit id.
 * It returns the full hash of the first commit the log yields from that id, then closes the
 * repository.
 */
package com.pritevel.codex.svs.utils.vcutil.git;

import com.pritevel.nbx.intg.jgit.utils.BaseGitUtil;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;

public class GitUtil extends BaseGitUtil {

    /**
     * 获取指定分支最新代码的commitHash信息
     *
     * @param repoDir    本地代码仓库路径
     * @param branchName 分支名称
     * @return commitHash
     **/
    public static String getCurrentCommitHash(String repoDir, String branchName) {
        try (Git git = Git.open(new File(repoDir))) {
            RevCommit latestCommit = git.log().add(git.getRepository().resolve(branchName)).call().iterator().next();
            return latestCommit.getId().getName();
        } catch (Exception e) {
            // Checked failures, such as a missing repository, are rethrown unchecked with the
            // cause wrapped.
            throw new RuntimeException(e);
        }
    }
}
