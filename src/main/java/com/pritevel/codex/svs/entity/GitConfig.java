/*
 * Holds one stored Git connection setting: credentials (username with password, token, or key
 * pair), repository location and branch, plus host, port and tenant. It is persisted to the
 * git_config table through JPA with Hibernate. The caller chooses which credential must be
 * non-blank by naming one of the nested validation groups; the auth mode field plays no part in
 * that check. The file path, task ID and download URI are carried on the object but marked
 * transient on their getters.
 */
package com.pritevel.codex.svs.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.intg.jgit.enums.Visibility;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotBlank;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * DynamicInsert leaves null columns out of the INSERT and DynamicUpdate writes only changed
 * columns, so a column's database default applies whenever the matching field is still null at
 * insert.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "git_config")
public class GitConfig extends AbstractDomainEntity {
  @Schema(title = "用户名")
  private String username;
  @Schema(title = "密码")
  @NotBlank(message = "密码不能为空", groups = PasswordGroup.class)
  private String password;
  @Schema(title = "秘钥")
  @NotBlank(message = "秘钥不能为空", groups = TokenGroup.class)
  private String token;
  @Schema(title = "认证方式")
  private AuthMode authMode;
  @Schema(title = "仓库地址")
  private String url;
  @Schema(title = "分支名称")
  private String branch;
  @Schema(title = "仓库名称")
  private String repositoryName;
  @Schema(title = "保存文件路径")
  private String filePath;
  @Schema(title = "关联任务ID")
  private String taskId;
  @Schema(title = "仓库类型")
  private Store store;
  @Schema(title = "权限")
  private Visibility visibility;
  @Schema(title = "配置名称")
  private String name;
  @Schema(title = "私钥文件")
  private String privateKeyPath;
  @Schema(title = "制品名称")
  private String artifactName;
  @Schema(title = "制品下载路径")
  private String downloadUri;
  @Schema(title = "租户标识")
  private String tenantId;
  /**
   * Null passes, as with other Bean Validation bounds; otherwise DecimalMin is inclusive by
   * default, so any value of 0 or more is accepted.
   */
  @DecimalMin(message = "端口号为大于0的整数", value = "0")
  @Schema(title = "端口号")
  private Integer port;
  @Schema(title = "主机")
  private String host;
  /**
   * Hidden from generated API docs and, through JsonIgnore, left out of JSON that Jackson writes
   * or reads; the column holds up to 4096 characters.
   */
  @Schema(title = "私钥", hidden = true)
  @Column(length = 4096)
  @JsonIgnore
  private String privateKey;
  @Schema(title = "公钥")
  @Column(length = 2048)
  private String publicKey;

  /**
   * Only this constructor defaults the branch to master; the other constructors leave it null, and
   * dynamic insert then omits it from the INSERT.
   */
  public GitConfig() {
    this.branch = "master";
  }

  public GitConfig(String filePath) {
    this.filePath = filePath;
  }

  public GitConfig(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public GitConfig(String id, AuthMode authMode) {
    this.id = id;
    this.authMode = authMode;
  }

  public GitConfig(String token, String taskId, String url, AuthMode authMode) {
    this.token = token;
    this.taskId = taskId;
    this.url = url;
    this.authMode = authMode;
  }

  /**
   * Assigns the id field inherited from AbstractDomainEntity, which this class reads and writes
   * directly.
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Stored by enum constant name, so renaming a constant leaves existing rows unable to map back;
   * the same holds for store and visibility.
   */
  @Column
  @Enumerated(EnumType.STRING)
  public AuthMode getAuthMode() {
    return authMode;
  }

  public void setAuthMode(AuthMode authMode) {
    this.authMode = authMode;
  }

  @Column
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Column
  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Column
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Column
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Column
  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    this.branch = branch;
  }

  @Column
  public String getRepositoryName() {
    return repositoryName;
  }

  public void setRepositoryName(String repositoryName) {
    this.repositoryName = repositoryName;
  }

  @Column
  @Enumerated(EnumType.STRING)
  public Store getStore() {
    return store;
  }

  public void setStore(Store store) {
    this.store = store;
  }

  @Column
  @Enumerated(EnumType.STRING)
  public Visibility getVisibility() {
    return visibility;
  }

  public void setVisibility(Visibility visibility) {
    this.visibility = visibility;
  }

  @Column
  public String getPrivateKeyPath() {
    return privateKeyPath;
  }

  public void setPrivateKeyPath(String privateKeyPath) {
    this.privateKeyPath = privateKeyPath;
  }

  @Column
  public String getArtifactName() {
    return artifactName;
  }

  public void setArtifactName(String artifactName) {
    this.artifactName = artifactName;
  }

  @Column
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Column
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  @Column
  public Integer getPort() {
    return port;
  }

  @Column
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  /**
   * Transient on the getter, like taskId and downloadUri, so the value lives only on the object
   * and has no entry in the metamodel.
   */
  @Transient
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Transient
  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  @Transient
  public String getDownloadUri() {
    return downloadUri;
  }

  public void setDownloadUri(String downloadUri) {
    this.downloadUri = downloadUri;
  }

  /**
   * Getter and field both declare the same length, so the column size does not depend on whether
   * mappings are read from fields or getters.
   */
  @Column(length = 4096)
  public String getPrivateKey() {
    return privateKey;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  @Column(length = 2048)
  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  /**
   * Marker interfaces used only as Bean Validation group names; pass one to the validator to
   * require the token or the password.
   */
  public interface TokenGroup {}

  public interface PasswordGroup {}
}
