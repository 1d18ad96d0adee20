/*
 * Pairs a category key with a display title; both strings are stored and returned as given.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A category key with its translated title.
 */
public class CategoryName {

    private String key;

    private String title;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
