/*
 * Names the code source kinds: FILE plus five version-control services.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

public enum CodeBaseType {
    FILE,
    GITLAB,
    GITHUB,
    GITEE,
    GERRIT,
    SVN
}
