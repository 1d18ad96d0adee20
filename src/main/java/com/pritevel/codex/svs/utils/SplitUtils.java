package com.pritevel.codex.svs.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits delimited text into typed lists. Tokens are trimmed, blank tokens are skipped, and
 * null or blank input gives an empty list. The lists returned can be changed.
 */
public final class SplitUtils {

    private SplitUtils() {
    }

    public static List<String> split(String text, String separator) {
        return split(text, separator, Function.identity());
    }

    /**
     * Comma-separated integers, e.g. "1,2,3".
     */
    public static List<Integer> splitToInt(String text) {
        // Tokens are trimmed first, so " 1, 2" gives [1, 2]; a token that is not an integer throws
        // NumberFormatException.
        return split(text, ",", Integer::valueOf);
    }

    public static List<Byte> splitToByte(String text, String separator) {
        // Byte.valueOf takes only -128 to 127, so "200" throws NumberFormatException.
        return split(text, separator, Byte::valueOf);
    }

    /**
     * Tokens are matched against the constant names; unknown names are skipped.
     */
    public static <E extends Enum<E>> List<E> splitToEnum(String text, String separator, Class<E> type) {
        // Order and duplicates are kept, e.g. "A,B,A" gives [A, B, A]; names match
        // case-sensitively.
        List<E> result = new ArrayList<>();
        for (String name : split(text, separator)) {
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equals(name)) {
                    result.add(constant);
                    break;
                }
            }
        }
        return result;
    }

    private static <R> List<R> split(String text, String separator, Function<String, R> converter) {
        List<R> result = new ArrayList<>();
        if (StringUtils.isBlank(text)) {
            return result;
        }
        // The separator is matched as one whole string, not as a set of characters, e.g. "a::b" on
        // "::" gives [a, b].
        for (String token : StringUtils.splitByWholeSeparator(text, separator)) {
            // Blank tokens are dropped before conversion, so "1,,2" gives [1, 2] rather than a
            // parse error.
            if (StringUtils.isNotBlank(token)) {
                result.add(converter.apply(token.trim()));
            }
        }
        return result;
    }
}
