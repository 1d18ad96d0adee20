/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the credentials part of a
 * store config (the Gson JSON the project passes), and the git/svn clients built from it.
 */
package com.pritevel.nbx.intg.jgit.utils;

import com.google.gson.Gson;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.vcs.error.GitClientException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.eclipse.jgit.api.TransportConfigCallback;
import org.eclipse.jgit.errors.TransportException;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.transport.sshd.ServerKeyDatabase;
import org.eclipse.jgit.transport.sshd.SshdSession;
import org.eclipse.jgit.transport.sshd.SshdSessionFactory;
import org.eclipse.jgit.util.FS;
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

    /** Passphrase of the keys the project generates (setting nbx.jgit.key-passphrase); used when no password is set. */
    private static String generatedKeyPassphrase;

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

    public static void setGeneratedKeyPassphrase(String passphrase) {
        generatedKeyPassphrase = passphrase;
    }

    public static VcsConfig parse(String json) {
        VcsConfig config = StringUtils.isBlank(json) ? null : new Gson().fromJson(json, VcsConfig.class);
        return config == null ? new VcsConfig() : config;
    }

    public String getUrl() {
        return url;
    }

    /** Git credentials for the url (password or token; an SSH key goes through {@link #gitTransport()}). */
    public CredentialsProvider gitCredentials(String remote) {
        if (StringUtils.isBlank(remote)) {
            throw new GitClientException("repository url is empty", null);
        }
        try {
            new URIish(remote);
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

    /**
     * For an SSH config, sets the SSH transports of a git command to sign in with the config's private key and
     * user name (else the url's); the server's host key is accepted, as a server program has no known_hosts.
     */
    public TransportConfigCallback gitTransport() {
        if (authMode != AuthMode.SSH || StringUtils.isBlank(privateKey)) {
            return null;
        }
        return transport -> {
            if (transport instanceof SshTransport) {
                ((SshTransport) transport).setSshSessionFactory(sshSessions());
            }
        };
    }

    private SshdSessionFactory sshSessions() {
        SshdSessionFactory factory = new SshdSessionFactory() {
            @Override
            public SshdSession getSession(URIish uri, CredentialsProvider credentials, FS fs, int tms)
                throws TransportException {
                return super.getSession(StringUtils.isBlank(username) ? uri : uri.setUser(username), credentials, fs, tms);
            }

            @Override
            protected Iterable<KeyPair> getDefaultKeys(File sshDir) {
                String passphrase = StringUtils.defaultIfBlank(password, generatedKeyPassphrase);
                try {
                    return SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName("private key"),
                        new ByteArrayInputStream(privateKey.getBytes(StandardCharsets.UTF_8)), FilePasswordProvider.of(passphrase));
                } catch (IOException | GeneralSecurityException e) {
                    throw new GitClientException("invalid ssh private key: " + e.getMessage(), e);
                }
            }

            @Override
            protected ServerKeyDatabase getServerKeyDatabase(File homeDir, File sshDir) {
                return new ServerKeyDatabase() {
                    @Override
                    public List<PublicKey> lookup(String connectAddress, InetSocketAddress remoteAddress, Configuration config) {
                        return Collections.emptyList();
                    }

                    @Override
                    public boolean accept(String connectAddress, InetSocketAddress remoteAddress, PublicKey serverKey,
                        Configuration config, CredentialsProvider provider) {
                        return true;
                    }
                };
            }
        };
        // no ~/.ssh: a folder that isn't there, so no ssh config or key file of the machine's user is read
        File none = new File(System.getProperty("java.io.tmpdir"), "codex-no-ssh");
        factory.setHomeDirectory(none);
        factory.setSshDirectory(none);
        return factory;
    }

    /** An SVN client with these credentials; dispose it after use. */
    public SVNClientManager svnClient() {
        List<SVNAuthentication> auths = new ArrayList<>();
        if (authMode == AuthMode.PASSWORD || authMode == AuthMode.TOKEN) {
            String secret = authMode == AuthMode.PASSWORD ? password : token;
            auths.add(SVNPasswordAuthentication.newInstance(StringUtils.defaultString(username),
                StringUtils.defaultString(secret).toCharArray(), false, null, false));
        } else if (authMode == AuthMode.SSH && StringUtils.isNotBlank(privateKey)) {
            String passphrase = StringUtils.defaultIfBlank(password, generatedKeyPassphrase);
            auths.add(SVNSSHAuthentication.newInstance(StringUtils.defaultString(username), privateKey.toCharArray(),
                passphrase.toCharArray(), port == null ? -1 : port, false, null, false));
        }
        BasicAuthenticationManager auth = BasicAuthenticationManager.newInstance(auths.toArray(new SVNAuthentication[0]));
        return SVNClientManager.newInstance(SVNWCUtil.createDefaultOptions(true), auth);
    }
}
