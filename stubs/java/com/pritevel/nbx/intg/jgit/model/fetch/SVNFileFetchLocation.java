/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: an SVN checkout (SVNKit).
 */
package com.pritevel.nbx.intg.jgit.model.fetch;

import com.pritevel.nbx.intg.jgit.model.RepoPullResult;
import com.pritevel.nbx.intg.jgit.utils.BaseSvnClientUtil;
import com.pritevel.nbx.intg.jgit.utils.VcsConfig;
import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

public class SVNFileFetchLocation extends FileFetchLocation {

    /** Checks out url at commitHash (or HEAD); the result is the working copy's last changed revision. */
    @Override
    public RepoPullResult fetchFile() {
        VcsConfig config = VcsConfig.parse(vcsConfig);
        String remote = StringUtils.defaultIfBlank(url, config.getUrl());
        if (StringUtils.isBlank(remote)) {
            throw new GitClientException("repository url is empty", null);
        }
        SVNClientManager client = config.svnClient();
        try {
            SVNURL svnUrl = SVNURL.parseURIEncoded(remote.trim());
            SVNRevision revision = StringUtils.isBlank(commitHash) ? SVNRevision.HEAD : SVNRevision.parse(commitHash.trim());
            if (!revision.isValid()) {
                throw new GitClientException("无效的SVN版本号:" + commitHash, null);
            }
            File dir = new File(fileLocation);
            client.getUpdateClient().doCheckout(svnUrl, dir, revision, revision, SVNDepth.INFINITY, false);
            long committed = client.getWCClient().doInfo(dir, SVNRevision.WORKING).getCommittedRevision().getNumber();
            SVNRepository repository = client.createRepository(svnUrl, true);
            try {
                return new RepoPullResult(String.valueOf(committed), BaseSvnClientUtil.logMessage(repository, committed));
            } finally {
                repository.closeSession();
            }
        } catch (SVNException e) {
            throw new GitClientException("拉取代码失败[SVN]:" + e.getMessage(), e);
        } finally {
            client.dispose();
        }
    }
}
