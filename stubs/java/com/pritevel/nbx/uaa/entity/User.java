/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a user as the uaa services
 * answer it (read from the nbx_user table).
 */
package com.pritevel.nbx.uaa.entity;

import com.pritevel.nbx.uaa.jpa.entity.NbxUser;

public class User {

    private String id;
    private String login;
    private String fullName;

    public User(NbxUser user) {
        this.id = user.getId();
        this.login = user.getLogin();
        this.fullName = user.getFullName();
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getFullName() {
        return fullName;
    }
}
