/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: svn helpers (SVNKit).
 */
package com.pritevel.nbx.intg.jgit.utils;

import com.pritevel.nbx.intg.jgit.model.DiffFiles;
import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNRevisionProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatusType;

public class BaseSvnClientUtil {

    protected BaseSvnClientUtil() {
    }

    /**
     * Files added or changed between two revisions of the working copy's url (paths relative to it).
     * A blank right revision means the working copy's last changed revision.
     */
    public static DiffFiles getDiffPathBetween(String vcsConfigJson, String workingCopyDir, String leftRevision, String rightRevision) {
        SVNClientManager client = VcsConfig.parse(vcsConfigJson).svnClient();
        try {
            SVNInfo info = client.getWCClient().doInfo(new File(workingCopyDir), SVNRevision.WORKING);
            SVNURL url = info.getURL();
            SVNRepository repository = client.createRepository(url, true);
            try {
                long left = revisionNumber(leftRevision, repository);
                long right = StringUtils.isBlank(rightRevision) ? info.getCommittedRevision().getNumber()
                    : revisionNumber(rightRevision, repository);
                Set<String> paths = new HashSet<>();
                client.getDiffClient().doDiffStatus(url, SVNRevision.create(left), url, SVNRevision.create(right),
                    SVNDepth.INFINITY, false, status -> {
                        if (status.getKind() != SVNNodeKind.DIR && status.getModificationType() != SVNStatusType.STATUS_DELETED) {
                            paths.add(status.getPath());
                        }
                    });
                DiffFiles diffFiles = new DiffFiles();
                diffFiles.setLeftCommitHash(String.valueOf(left));
                diffFiles.setLeftCommitMessage(logMessage(repository, left));
                diffFiles.setRightCommitHash(String.valueOf(right));
                diffFiles.setRightCommitMessage(logMessage(repository, right));
                diffFiles.setDiffFiles(paths);
                return diffFiles;
            } finally {
                repository.closeSession();
            }
        } catch (SVNException e) {
            throw new GitClientException("获取差异文件失败[SVN]:" + e.getMessage(), e);
        } finally {
            client.dispose();
        }
    }

    /** The log message of a revision. */
    public static String logMessage(SVNRepository repository, long revision) throws SVNException {
        SVNPropertyValue value = repository.getRevisionPropertyValue(revision, SVNRevisionProperty.LOG);
        return SVNPropertyValue.getPropertyAsString(value);
    }

    private static long revisionNumber(String text, SVNRepository repository) throws SVNException {
        SVNRevision revision = SVNRevision.parse(StringUtils.trimToEmpty(text));
        if (revision.getNumber() >= 0) {
            return revision.getNumber();
        }
        if (revision == SVNRevision.HEAD) {
            return repository.getLatestRevision();
        }
        if (revision.getDate() != null) {
            return repository.getDatedRevision(revision.getDate());
        }
        throw new GitClientException("无效的SVN版本号:" + text, null);
    }
}
