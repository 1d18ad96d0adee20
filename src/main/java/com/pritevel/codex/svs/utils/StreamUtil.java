/*
 * Builds a keyed map, a grouped map, a set or a list from a collection in one pass. Each helper
 * makes a fresh result and applies the given function once per element, in iteration order. A null
 * collection skips the loop, so the caller gets an empty result it can change instead of an
 * exception.
 */
package com.pritevel.codex.svs.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Small collection helpers. A null collection counts as empty. Maps keep insertion order, accept
 * a null key, and on a repeated key the last element wins.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Example: items a1, b, a2 keyed by first letter give {a=a2, b=b}. a2 replaces a1, but key a
     * keeps its first position, because re-putting an existing key does not change LinkedHashMap
     * order.
     */
    public static <T, K> Map<K, T> mapBy(Collection<T> collection, Function<? super T, ? extends K> keyMapper) {
        Map<K, T> result = new LinkedHashMap<>();
        if (collection != null) {
            for (T item : collection) {
                result.put(keyMapper.apply(item), item);
            }
        }
        return result;
    }

    public static <T, K> Map<K, List<T>> groupBy(Collection<T> collection, Function<? super T, ? extends K> keyMapper) {
        Map<K, List<T>> result = new LinkedHashMap<>();
        if (collection != null) {
            for (T item : collection) {
                result.computeIfAbsent(keyMapper.apply(item), k -> new ArrayList<>()).add(item);
            }
        }
        return result;
    }

    /**
     * Equal mapped values collapse into one, which stays where it was first seen.
     */
    public static <T, R> Set<R> mapToSet(Collection<T> collection, Function<? super T, ? extends R> mapper) {
        Set<R> result = new LinkedHashSet<>();
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    public static <T, R> List<R> mapToList(Collection<T> collection, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }
}
