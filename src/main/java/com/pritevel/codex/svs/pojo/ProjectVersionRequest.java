/*
 * Carries a version's id, owning project id, name, description and an optional version id to
 * inherit from; unlike the other request classes here, it declares no validation constraints, so
 * even the name may be blank or null.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Body of a new or edited project version.
 */
public class ProjectVersionRequest {

    private Integer id;

    /**
     * Nothing here checks that projectId matches the project that owns the version named by id.
     */
    private Integer projectId;

    /**
     * 版本名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 继承的版本id
     */
    private Integer turningId;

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

    /**
     * Refers to another version row, as id does; nothing here stops it from equalling id itself.
     */
    public Integer getTurningId() {
        return turningId;
    }

    public void setTurningId(Integer turningId) {
        this.turningId = turningId;
    }
}
