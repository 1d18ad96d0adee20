/*
 * A minimal view of a project as an id and a name, with the id typed as a String rather than a
 * number.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Id and name of a project.
 */
public class ProjectSimpleInfo {

    private String id;

    private String name;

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
}
