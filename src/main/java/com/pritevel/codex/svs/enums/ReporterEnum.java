/*
 * Names the report formats HTML, Word, PDF and Excel.
 */
package com.pritevel.codex.svs.enums;

public class ReporterEnum {


    private ReporterEnum() {

    }

    //报告类型
    public enum Type {
        HTML,
        Word,
        PDF,
        Excel
    }
}
