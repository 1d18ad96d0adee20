package com.pritevel.codex.svs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites MySQL-flavoured SQL text into a DM-compatible form using regex replacement only. It
 * does not parse the SQL, so matches inside string literals are rewritten too.
 */
public class MySQLToDmSqlConverter {
    /**
     * The order matters. Backticks are turned into double quotes before escapeKeywords runs, so
     * identifiers that were already quoted are left alone by its quote lookarounds. Null input
     * returns null.
     */
    public static String convert(String sql) {
        if (sql == null) {
            return null;
        }
        String converted = sql;

        // 替换反引号为标准的双引号，避免语法错误
        converted = converted.replaceAll("`([^`]+)`", "\"$1\"");

        // 替换 AUTO_INCREMENT 为 IDENTITY
        converted = converted.replaceAll("(?i)AUTO_INCREMENT", "IDENTITY(1,1)");

        // 替换 NOW() 为 CURRENT_TIMESTAMP
        converted = converted.replaceAll("(?i)NOW\\(\\)", "CURRENT_TIMESTAMP");

        // 替换 IFNULL 函数为 NVL 函数
        converted = converted.replaceAll("(?i)IFNULL\\s*\\(([^,]+),\\s*([^)]+)\\)", "NVL($1, $2)");

        // 修改 LIMIT 语法为 DM 兼容格式
        converted = convertLimit(converted);

        // 替换 DM 数据库中的关键字为双引号包含的形式（防止产生关键字语法错误）
        converted = escapeKeywords(converted);

        return converted;
    }

    /**
     * Example: " LIMIT 20, 10" becomes " LIMIT 10 OFFSET 20", and " LIMIT 5" stays " LIMIT 5". At
     * least one whitespace character must come before LIMIT for it to match.
     */
    private static String convertLimit(String sql) {
        // 处理 MySQL 中的 LIMIT 语法
        // MySQL: SELECT * FROM table LIMIT 20, 10
        // DM:    SELECT * FROM table LIMIT 10 OFFSET 20
        Pattern limitPattern = Pattern.compile("(?i)\\s+LIMIT\\s+(\\d+)(\\s*,\\s*(\\d+))?");
        Matcher matcher = limitPattern.matcher(sql);
        
        return matcher.replaceAll(match -> {
            if (match.group(3) != null) {
                // MySQL格式: LIMIT offset, count -> DM格式: LIMIT count OFFSET offset
                return " LIMIT " + match.group(3) + " OFFSET " + match.group(1);
            } else {
                // 只有单个数字 LIMIT count -> LIMIT count
                return " LIMIT " + match.group(1);
            }
        });
    }

    /**
     * Each keyword is wrapped in double quotes, matching in any case. The output always uses the
     * spelling in the array, so "TYPE" becomes "\"type\"".
     */
    public static String escapeKeywords(String sql) {
        // DM 数据库常见关键字
        String[] keywords = {"login", "domain", "LANGUAGE", "type", "uid"};
        for (String keyword : keywords) {
            // 保证替换成双引号时不影响原本已经添加了双引号的字段
            sql = sql.replaceAll("(?i)(?<!\")\\b" + keyword + "\\b(?!\")", "\"" + keyword + "\"");
        }
        return sql;
    }
}
