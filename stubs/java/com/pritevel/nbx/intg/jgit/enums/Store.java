/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the kind of code store.
 * The names equal the project's Task.CodeBaseType names other than FILE.
 */
package com.pritevel.nbx.intg.jgit.enums;

public enum Store {
    GITLAB,
    GITHUB,
    GITEE,
    GERRIT,
    SVN
}
