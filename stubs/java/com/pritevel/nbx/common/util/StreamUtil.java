/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

public final class StreamUtil {

    private StreamUtil() {
    }

    /** The distinct values of mapper over source, in encounter order; a null source gives an empty set. */
    public static <T, R> Set<R> mapToSet(Collection<T> source, Function<? super T, ? extends R> mapper) {
        Set<R> result = new LinkedHashSet<>();
        if (source != null) {
            for (T item : source) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }
}
