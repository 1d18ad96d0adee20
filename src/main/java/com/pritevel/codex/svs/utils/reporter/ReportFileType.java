package com.pritevel.codex.svs.utils.reporter;

/**
 * Output kinds of the report generator: the flag passed to the generator script and the suffix
 * of the file it writes. HTML takes no flag, so its argument is empty.
 */
public enum ReportFileType {
    /**
     * Each constant pairs the script flag with the suffix it writes, e.g. PDF runs with -p and
     * yields .pdf.
     */
    HTML("", ".html"),
    WORD("-d", ".docx"),
    PDF("-p", ".pdf");

    private final String arg;
    private final String suffix;

    ReportFileType(String arg, String suffix) {
        this.arg = arg;
        this.suffix = suffix;
    }

    public String getArg() {
        return arg;
    }

    public String getSuffix() {
        return suffix;
    }
}
