package com.pritevel.codex.svs.utils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Names of the readable bean properties of source whose value is null; used as the ignore
     * list of BeanUtils.copyProperties.
     */
    public static String[] getNullPropertyNames(Object source) {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        List<String> names = new ArrayList<>();
        // The descriptors include class, whose value is never null, so it never lands in the list.
        for (PropertyDescriptor descriptor : wrapper.getPropertyDescriptors()) {
            String name = descriptor.getName();
            // Write-only properties are skipped because their value can't be read.
            if (wrapper.isReadableProperty(name) && wrapper.getPropertyValue(name) == null) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }
}
