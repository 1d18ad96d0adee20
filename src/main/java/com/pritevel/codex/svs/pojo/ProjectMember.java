/*
 * Holds a user's string id, login and full name, with no validation on any of them.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A user taking part in a project.
 */
public class ProjectMember {

    /**
     * 用户id
     */
    private String id;

    /**
     * Kept apart from id; nothing here links the two values or checks that either is present.
     */
    private String login;

    private String fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
