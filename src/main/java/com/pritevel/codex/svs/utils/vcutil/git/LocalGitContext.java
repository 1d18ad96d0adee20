/*
 * Wraps one open local repository and answers two queries: which paths differ between two commits,
 * and which contiguous line ranges of a file each author owns according to blame. The constructor
 * opens the repository, both queries read through that single handle, and close releases it, so
 * instances belong in try-with-resources. Blame runs are built by private helpers that start a run
 * at its first line, compare each following line's author with it, and close it with an end line
 * before appending it.
 */
package com.pritevel.codex.svs.utils.vcutil.git;

import com.pritevel.codex.svs.utils.vcutil.git.domain.GitFileAuthor;
import com.pritevel.nbx.intg.jgit.model.DiffFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalGitContext implements AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(LocalGitContext.class);

    /**
     * Opened in the constructor and shared by every query; it stays open until close is called.
     */
    private final Git git;

    public LocalGitContext(String localDir) throws IOException {
        this.git = Git.open(new File(localDir));
    }

    /**
     * git 获取本地代码版本间的差异
     *
     * @param leftCommitHash  左侧代码版本
     * @param rightCommitHash 右侧代码版本，为空时取当前分支
     * @return 差异文件信息
     */
    public DiffFiles getDiffPathBetween(String leftCommitHash, String rightCommitHash) throws IOException {
        DiffFiles diffFiles = new DiffFiles();
        Repository repository = git.getRepository();
        String branch = repository.getBranch();
        // Hashes are cut to their first 8 characters and resolved as abbreviations, so that prefix
        // must be unique in the repository. Shorter values are passed through as given.
        if (StringUtils.isNotBlank(leftCommitHash) && leftCommitHash.length() >= 8) {
            leftCommitHash = leftCommitHash.substring(0, 8);
        }
        if (StringUtils.isNotBlank(rightCommitHash) && rightCommitHash.length() >= 8) {
            rightCommitHash = rightCommitHash.substring(0, 8);
        }
        ObjectId leftCommitId = repository.resolve(leftCommitHash);
        // A blank right side falls back to the tip of the checked-out branch whose name was read
        // above.
        ObjectId rightCommitId = StringUtils.isNotBlank(rightCommitHash) ? repository.resolve(rightCommitHash) : repository.resolve(branch);
        try (RevWalk revWalk = new RevWalk(repository);
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             DiffFormatter diffFormatter = new DiffFormatter(out)) {
            RevCommit leftCommit = revWalk.parseCommit(leftCommitId);
            RevCommit rightCommit = revWalk.parseCommit(rightCommitId);
            // The formatter needs the repository to read tree contents before scan can compare
            // them.
            diffFormatter.setRepository(repository);
            // The left tree is the old side and the right the new, so the collected paths are
            // those on the right version; deleted files appear as the null path marker.
            List<DiffEntry> diffs = diffFormatter.scan(leftCommit.getTree(), rightCommit.getTree());
            // A set, so repeated paths, such as the shared marker of several deletions, are kept
            // once.
            Set<String> results = new HashSet<>();
            for (DiffEntry diff : diffs) {
                results.add(diff.getNewPath());
            }
            // getName gives the full hash, so the result carries complete ids even when the inputs
            // were cut to 8 characters.
            diffFiles.setLeftCommitHash(leftCommit.getName());
            diffFiles.setLeftCommitMessage(leftCommit.getFullMessage());
            diffFiles.setRightCommitHash(rightCommit.getName());
            diffFiles.setRightCommitMessage(rightCommit.getFullMessage());
            diffFiles.setDiffFiles(results);
            return diffFiles;
        }
    }


    /**
     * 获取一个文件的所有作者信息
     *
     * @param filePath 文件路径
     * @return 文件所有作者信息
     */
    public List<GitFileAuthor> getFileAuthors(String filePath) throws GitAPIException, IOException {
        BlameResult blameResult = git.blame().setFilePath(filePath).call();
        // A null blame result yields an empty list instead of an error.
        if (Objects.isNull(blameResult)) {
            return Collections.emptyList();
        }
        GitFileAuthor currentAuthor = null;
        List<GitFileAuthor> result = new ArrayList<>();
        // Blame is computed for every line up front so that each index can be queried in the loop.
        blameResult.computeAll();
        int totalLine = blameResult.getResultContents().size();
        for (int i = 0; i < totalLine; i++) {
            PersonIdent sourceAuthor = blameResult.getSourceAuthor(i);
            // 如果作者不存在，代表这一行没有作者信息，直接跳过
            if (Objects.isNull(sourceAuthor)) {
                // An authorless last line closes the open run at index i, which is the 1-based
                // number of the line before it. Authorless lines elsewhere leave the run open.
                if (i == totalLine - 1 && Objects.nonNull(currentAuthor)) {
                    closeFileAuthor(currentAuthor, i, result);
                }
                continue;
            }

            String name = sourceAuthor.getName();
            String emailAddress = sourceAuthor.getEmailAddress();
            int line = i + 1;

            if (Objects.isNull(currentAuthor)) {
                currentAuthor = startFileAuthor(filePath, line, name, emailAddress);
            }

            boolean isCurrentAuthor = isCurrentAuthor(currentAuthor, name, emailAddress);
            if (i == totalLine - 1) {
                if (!isCurrentAuthor) {
                    closeFileAuthor(currentAuthor, i, result);
                    currentAuthor = startFileAuthor(filePath, line, name, emailAddress);
                    closeFileAuthor(currentAuthor, line, result);
                } else {
                    closeFileAuthor(currentAuthor, line, result);
                }
            } else {
                if (!isCurrentAuthor) {
                    // Here i equals the 1-based number of the previous line, the last one the old
                    // author owns.
                    closeFileAuthor(currentAuthor, i, result);
                    currentAuthor = startFileAuthor(filePath, line, name, emailAddress);
                }
            }

        }
        return result;
    }

    /**
     * A run is added to the result only once its end line is known.
     */
    private static void closeFileAuthor(GitFileAuthor currentAuthor, int endLine, List<GitFileAuthor> result) {
        currentAuthor.setEndLine(endLine);
        result.add(currentAuthor);
    }

    private static GitFileAuthor startFileAuthor(String filePath, int line, String name, String emailAddress) {
        GitFileAuthor currentAuthor;
        currentAuthor = new GitFileAuthor(filePath);
        currentAuthor.setStartLine(line);
        currentAuthor.setAuthor(name);
        currentAuthor.setEmail(emailAddress);
        return currentAuthor;
    }

    /**
     * @param currentAuthor 当前作者对象
     * @param name          作者名称
     * @param emailAddress  作者邮箱
     * @return 作者是否为当前作者对象
     */
    private static boolean isCurrentAuthor(GitFileAuthor currentAuthor, String name, String emailAddress) {
        if (Objects.isNull(currentAuthor)) {
            return false;
        }
        String currentAuthorName = currentAuthor.getAuthor();
        String currentAuthorEmail = currentAuthor.getEmail();
        // Both the stored name and email must be non-blank to match, so lines whose author has a
        // blank name or email never extend a run.
        return StringUtils.isNotBlank(currentAuthorName) && StringUtils.isNotBlank(currentAuthorEmail) && currentAuthorName.equals(name) && currentAuthorEmail.equals(emailAddress);
    }

    /**
     * Releases the repository handle opened by the constructor.
     */
    @Override
    public void close() throws Exception {
        git.close();
    }
}
