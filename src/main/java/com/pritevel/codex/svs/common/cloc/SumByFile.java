/*
 * Holds the cloc line counts for one file (blank, comment and code lines) together with its
 * language name. The counts are boxed Integers, so a missing value stays null rather than reading
 * as zero.
 */
package com.pritevel.codex.svs.common.cloc;

public class SumByFile {
    private Integer blank;
    private Integer comment;
    private Integer code;
    private String language;

    public Integer getBlank() {
        return blank;
    }

    public void setBlank(Integer blank) {
        this.blank = blank;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
