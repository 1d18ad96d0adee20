/*
 * Holds blank, comment and code line counts plus a file count, filled by Jackson from one cloc
 * by_lang entry or from its SUM.
 */
package com.pritevel.codex.svs.common.cloc;

public class SumByLang {
    private Integer blank;
    private Integer comment;
    private Integer code;
    private Integer nFiles;

    /**
     * Sets all four counts to zero, whereas a bean converted from JSON leaves any missing count
     * null.
     */
    public static SumByLang empty() {
        SumByLang empty = new SumByLang();
        empty.blank = empty.comment = empty.code = empty.nFiles = 0;
        return empty;
    }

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

    public Integer getnFiles() {
        return nFiles;
    }

    public void setnFiles(Integer nFiles) {
        this.nFiles = nFiles;
    }
}
