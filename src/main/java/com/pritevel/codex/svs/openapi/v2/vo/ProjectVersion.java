/*
 * Describes one version of a project for the open API as a plain bean. It holds the version's ids,
 * its text, a status code and two timestamps, and its accessors store and return values with no
 * checks.
 */
package com.pritevel.codex.svs.openapi.v2.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

/**
 * A project version as shown by the open API.
 */
@Schema(title = "版本信息")
public class ProjectVersion {
    @Schema(title = "版本ID")
    private Integer id;

    @Schema(title = "项目ID")
    private Integer projectId;

    @Schema(title = "版本名称")
    private String name;

    @Schema(title = "版本描述")
    private String description;

    /**
     * A raw Byte with no enum and no range check, so any value from -128 to 127, or null, is
     * stored as given.
     */
    @Schema(title = "版本状态")
    private Byte status;

    /**
     * Both timestamps are mutable Date instances that the getters return without copying.
     */
    @Schema(title = "创建时间")
    private Date createTime;

    @Schema(title = "更新时间")
    private Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
