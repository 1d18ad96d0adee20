package com.pritevel.codex.svs.common.bean;

/**
 * A Snippet element of an FPR audit file.
 */
public class FSnippet {
    /**
     * This is the id attribute of the Snippet element; text holds its content.
     */
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
