/*
 * Maps numeric severity codes 1 to 4 to levels with Chinese titles, and falls back to LOW for any
 * code it can't resolve.
 */
package com.pritevel.codex.svs.enums;

import java.util.Objects;

public enum Severity {
    FATAL(1, "严重"),
    /**
     * 高危
     */
    HIGH(2, "高危"),
    /**
     * 中危
     */
    MEDIUM(3, "中危"),
    /**
     * 低危
     */
    LOW(4, "低危");

    /**
     * 数字
     */
    private final int code;
    private final String title;

    Severity(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Scans values() in order; null or an unmatched code such as 0 or 5 returns LOW.
     */
    public static Severity ofCode(Integer code) {
        if (Objects.isNull(code)) {
            return LOW;
        }
        for (Severity severity : values()) {
            if (severity.getCode() == code) {
                return severity;
            }
        }
        return LOW;
    }

    /**
     * Parses the string, then delegates. "2" gives HIGH, while null, " 2" or "abc" throw
     * NumberFormatException and give LOW.
     */
    public static Severity ofCode(String codeStr) {
        try {
            int code = Integer.parseInt(codeStr);
            return ofCode(code);
        } catch (NumberFormatException ignored) {
            return LOW;
        }
    }

}
