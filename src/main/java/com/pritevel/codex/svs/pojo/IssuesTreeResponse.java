/*
 * Returns a built IssuesTreeUtil tree together with a cache key string; both fields are
 * package-private and are also reachable through the getters and setters.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.utils.tree.IssuesTreeUtil;

public class IssuesTreeResponse {

    IssuesTreeUtil tree;
    String cacheKey;

    public IssuesTreeUtil getTree() {
        return tree;
    }

    public void setTree(IssuesTreeUtil tree) {
        this.tree = tree;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

}
