/*
 * Lists the report file formats: spreadsheet, HTML, PDF and Word document.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

public enum ReportType {
    XLS,
    HTML,
    PDF,
    DOCX
}
