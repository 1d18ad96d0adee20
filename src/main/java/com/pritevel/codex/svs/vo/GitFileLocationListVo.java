/*
 * Serializable value object pairing a repository name with its store type enum. The schema titles
 * describe both fields for generated API documentation, and there is no logic beyond getters and
 * setters.
 */
package com.pritevel.codex.svs.vo;

import com.pritevel.nbx.intg.jgit.enums.Store;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

public class GitFileLocationListVo implements Serializable {

    @Schema(title = "仓库名称")
    private String repositoryName;

    @Schema(title = "仓库类型")
    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
}
