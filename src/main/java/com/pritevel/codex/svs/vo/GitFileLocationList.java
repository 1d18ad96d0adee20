/*
 * Gives the API a view of one repository or artifact-store configuration. The copy constructor
 * pulls each matching property out of a GitConfig, and the setters and getters let the object be
 * filled or read field by field. Only fields declared here can leave through this type, so a
 * GitConfig property with no same-named field here never reaches it. The @Schema titles only
 * document the fields in the generated OpenAPI description.
 */
package com.pritevel.codex.svs.vo;

import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.intg.jgit.enums.Visibility;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Date;

import org.springframework.beans.BeanUtils;

/**
 * A git/artifact repository config as shown to the UI: the GitConfig without its password, token
 * and private key.
 */
public class GitFileLocationList implements Serializable {
    /**
     * Filled by copyProperties only when GitConfig's id getter returns a type assignable to
     * String.
     */
    @Schema(title = "主键")
    private String id;

    @Schema(title = "配置名称")
    private String name;

    @Schema(title = "用户名")
    private String username;

    /**
     * AuthMode, Store and Visibility are enums of the jgit integration library; copyProperties
     * copies them only when GitConfig exposes the same enum types.
     */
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

    @Schema(title = "私钥文件")
    private String privateKeyPath;

    @Schema(title = "制品名称")
    private String artifactName;

    @Schema(title = "制品下载路径")
    private String downloadUri;

    @Schema(title = "租户标识")
    private String tenantId;

    /**
     * Boxed, so a configuration without a port stays null instead of showing 0.
     */
    @Schema(title = "端口号")
    private Integer port;

    @Schema(title = "主机")
    private String host;

    /**
     * Copied like any other same-named property; the class comment's exclusion covers only fields
     * that have no counterpart here.
     */
    @Schema(title = "公钥")
    private String publicKey;

    @Schema(title = "创建者")
    private String createdBy;

    /**
     * copyProperties copies references, so after construction these Dates are the very objects
     * held by the GitConfig, and mutating one in place affects both.
     */
    @Schema(title = "创建时间")
    private Date createdDate;

    @Schema(title = "最后更新者")
    private String lastModifiedBy;

    @Schema(title = "最后更新时间")
    private Date lastModifiedDate;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public GitFileLocationList() {
    }

    /**
     * Copies the same-named properties; GitConfig's secrets have no counterpart here.
     */
    public GitFileLocationList(GitConfig config) {
        // Spring's BeanUtils takes each readable property of config and writes it through this
        // object's setter of the same name when the types are assignable, null values included. A
        // property with no matching setter here, or with an incompatible type, is skipped without
        // error.
        BeanUtils.copyProperties(config, this);
    }

    /**
     * These accessors are the property pairs copyProperties looks for, so renaming one stops that
     * property from being copied.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    public String getArtifactName() {
        return artifactName;
    }

    public void setArtifactName(String artifactName) {
        this.artifactName = artifactName;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
