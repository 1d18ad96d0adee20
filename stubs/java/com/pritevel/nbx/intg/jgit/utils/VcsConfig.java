/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the credentials part of a
 * store config (the Gson JSON the project passes), and the git/svn clients built from it.
 */
package com.pritevel.nbx.intg.jgit.utils;

import com.google.gson.Gson;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.auth.SVNPasswordAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSHAuthentication;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class VcsConfig {

    /** Passphrase the project's SshKeyUtil gives the keys it generates; used when no password is set. */
    private static final String GENERATED_KEY_PASSPHRASE = "123admin";

    static {
        DAVRepositoryFactory.setup();
        SVNRepositoryFactoryImpl.setup();
        FSRepositoryFactory.setup();
    }

    private String username;
    private String password;
    private String token;
    private AuthMode authMode;
    private String url;
    private String privateKey;
    private Integer port;

    public static VcsConfig parse(String json) {
        VcsConfig config = StringUtils.isBlank(json) ? null : new Gson().fromJson(json, VcsConfig.class);
        return config == null ? new VcsConfig() : config;
    }

    public String getUrl() {
        return url;
    }

    /** Git credentials for the url; ssh urls fail, as no ssh transport is on the class path. */
    public CredentialsProvider gitCredentials(String remote) {
        if (StringUtils.isBlank(remote)) {
            throw new GitClientException("repository url is empty", null);
        }
        try {
            URIish uri = new URIish(remote);
            String scheme = uri.getScheme();
            boolean ssh = scheme == null ? uri.getHost() != null : scheme.toLowerCase().contains("ssh");
            if (ssh) {
                throw new GitClientException("ssh transport not available", null);
            }
        } catch (URISyntaxException e) {
            throw new GitClientException("invalid repository url: " + remote, e);
        }
        if (authMode == AuthMode.PASSWORD) {
            return new UsernamePasswordCredentialsProvider(StringUtils.defaultString(username), StringUtils.defaultString(password));
        }
        if (authMode == AuthMode.TOKEN) {
            return new UsernamePasswordCredentialsProvider(StringUtils.defaultIfBlank(username, "oauth2"), StringUtils.defaultString(token));
        }
        return null;
    }

    /** An SVN client with these credentials; dispose it after use. */
    public SVNClientManager svnClient() {
        List<SVNAuthentication> auths = new ArrayList<>();
        if (authMode == AuthMode.PASSWORD || authMode == AuthMode.TOKEN) {
            String secret = authMode == AuthMode.PASSWORD ? password : token;
            auths.add(SVNPasswordAuthentication.newInstance(StringUtils.defaultString(username),
                StringUtils.defaultString(secret).toCharArray(), false, null, false));
        } else if (authMode == AuthMode.SSH && StringUtils.isNotBlank(privateKey)) {
            String passphrase = StringUtils.defaultIfBlank(password, GENERATED_KEY_PASSPHRASE);
            auths.add(SVNSSHAuthentication.newInstance(StringUtils.defaultString(username), privateKey.toCharArray(),
                passphrase.toCharArray(), port == null ? -1 : port, false, null, false));
        }
        BasicAuthenticationManager auth = BasicAuthenticationManager.newInstance(auths.toArray(new SVNAuthentication[0]));
        return SVNClientManager.newInstance(SVNWCUtil.createDefaultOptions(true), auth);
    }
}
