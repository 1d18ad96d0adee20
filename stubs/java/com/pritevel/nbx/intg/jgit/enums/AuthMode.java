/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: how a repository is accessed.
 */
package com.pritevel.nbx.intg.jgit.enums;

public enum AuthMode {
    /** No credentials. */
    ANON,
    /** Username and password. */
    PASSWORD,
    /** Access token, sent as the password (with the username, or "oauth2" when there is none). */
    TOKEN,
    /** SSH private key. */
    SSH
}
