/*
 * Static JPA metamodel for GitConfig, giving type-checked attribute handles and name constants for
 * criteria queries. The persistence provider fills each volatile SingularAttribute when it starts,
 * so they are null before then, while the String constants can be used at any time. Inherited
 * attributes come from AbstractDomainEntity_, and the transient file path, task ID and download
 * URI have no entry.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.intg.jgit.enums.Visibility;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GitConfig.class)
public abstract class GitConfig_ extends AbstractDomainEntity_ {

	/**
	 * Field names and generic types must match GitConfig's properties exactly for the provider to
	 * bind them at startup.
	 */
	public static volatile SingularAttribute<GitConfig, Visibility> visibility;
	public static volatile SingularAttribute<GitConfig, Store> store;
	public static volatile SingularAttribute<GitConfig, String> publicKey;
	public static volatile SingularAttribute<GitConfig, String> repositoryName;
	public static volatile SingularAttribute<GitConfig, String> branch;
	public static volatile SingularAttribute<GitConfig, String> url;
	public static volatile SingularAttribute<GitConfig, String> token;
	public static volatile SingularAttribute<GitConfig, AuthMode> authMode;
	public static volatile SingularAttribute<GitConfig, String> privateKeyPath;
	public static volatile SingularAttribute<GitConfig, String> privateKey;
	public static volatile SingularAttribute<GitConfig, String> password;
	public static volatile SingularAttribute<GitConfig, Integer> port;
	public static volatile SingularAttribute<GitConfig, String> artifactName;
	public static volatile SingularAttribute<GitConfig, String> name;
	public static volatile SingularAttribute<GitConfig, String> tenantId;
	public static volatile SingularAttribute<GitConfig, String> host;
	public static volatile SingularAttribute<GitConfig, String> username;

	/**
	 * Plain property names for string-based lookups such as root.get; each value must stay equal
	 * to the attribute name above it.
	 */
	public static final String VISIBILITY = "visibility";
	public static final String STORE = "store";
	public static final String PUBLIC_KEY = "publicKey";
	public static final String REPOSITORY_NAME = "repositoryName";
	public static final String BRANCH = "branch";
	public static final String URL = "url";
	public static final String TOKEN = "token";
	public static final String AUTH_MODE = "authMode";
	public static final String PRIVATE_KEY_PATH = "privateKeyPath";
	public static final String PRIVATE_KEY = "privateKey";
	public static final String PASSWORD = "password";
	public static final String PORT = "port";
	public static final String ARTIFACT_NAME = "artifactName";
	public static final String NAME = "name";
	public static final String TENANT_ID = "tenantId";
	public static final String HOST = "host";
	public static final String USERNAME = "username";

}
