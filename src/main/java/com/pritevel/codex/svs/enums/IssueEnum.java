/*
 * Groups the issue constants. Severity keeps int levels 1 to 4 and has a title lookup. Status maps
 * each issue state to a stored code and a Chinese label through NumberEnum.
 */
package com.pritevel.codex.svs.enums;

import com.pritevel.codex.svs.config.enums.NumberEnum;

public class IssueEnum {

    /** 漏洞严重度  */
    public static final class Severity {
        /** 重大 / 严重 级别 */
        public static final int FATAL = 1;
        /** 高危级别 */
        public static final int HIGH = 2;
        /** 中危级别 */
        public static final int MEDIUM = 3;
        /** 低危级别 */
        public static final int LOW = 4;

        public static String getName(int type) {
            // Delegates to the Severity enum, so any code outside 1 to 4 yields the LOW title
            // instead of failing.
            return com.pritevel.codex.svs.enums.Severity.ofCode(type).getTitle();
        }
    }

    /** 定义漏洞状态 */
    public enum Status implements NumberEnum {
        /** 待处理 */
        UNTREATED(0, "待处理"),
        /** 已修复 */
        FIXED(1, "已修复"),
        /** 误报 */
        FALSE_ALARM(2, "误报"),
        /** 已排除 */
        EXCLUDED(3, "已排除"),
        /** 已确认 */
        CONFIRMED(4, "已确认");

        final Integer code;
        final String name;

        Status(int code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Returns the stored code, e.g. CONFIRMED gives 4.
         */
        @Override
        public Integer code() {
            return this.code;
        }

        public String getName() {
            return name;
        }

    }
}
