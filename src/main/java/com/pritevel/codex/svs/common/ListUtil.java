package com.pritevel.codex.svs.common;

import cn.hutool.core.bean.BeanUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Removes elements whose bean property {@code fieldName} repeats an earlier one. The first
     * occurrence is kept, order is kept, and the same element objects are returned.
     */
    public static <T> List<T> removeRepeat(List<T> list, String fieldName) {
        List<T> result = new ArrayList<>();
        // A null list gives an empty, modifiable list, never null.
        if (list == null) {
            return result;
        }
        Set<Object> seen = new HashSet<>();
        for (T item : list) {
            // A null element gets the key null, so it counts as a repeat of any earlier element
            // whose property is null.
            Object key = item == null ? null : BeanUtil.getProperty(item, fieldName);
            if (seen.add(key)) {
                result.add(item);
            }
        }
        return result;
    }
}
