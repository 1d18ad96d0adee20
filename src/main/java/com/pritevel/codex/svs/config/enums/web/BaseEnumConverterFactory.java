/*
 * Turns incoming request strings into BaseEnum constants for Spring conversion. The factory
 * returns a converter for each requested target enum type. That converter parses the text as an
 * Integer first when the type is a NumberEnum, then hands the lookup to BaseEnum.getEnum.
 */
package com.pritevel.codex.svs.config.enums.web;

import com.pritevel.codex.svs.config.enums.BaseEnum;
import com.pritevel.codex.svs.config.enums.NumberEnum;

import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;
import org.springframework.lang.NonNull;

public class BaseEnumConverterFactory implements ConverterFactory<String, BaseEnum<?>> {
    @Override
    public @NonNull <T extends BaseEnum<?>> Converter<String, T> getConverter(@NonNull Class<T> targetType) {
        return new BaseEnumConverter<>(targetType);
    }

    public static class BaseEnumConverter<T extends BaseEnum<?>> implements Converter<String, T> {
        private final Class<T> targetType;

        public BaseEnumConverter(Class<T> targetType) {
            this.targetType = targetType;
        }

        @Override
        public T convert(@NonNull String source) {
            // NumberEnum targets are looked up by integer value, so "3" is looked up as 3; a
            // non-numeric string throws NumberFormatException here before any lookup.
            if (NumberEnum.class.isAssignableFrom(targetType)) {
                return (T) BaseEnum.getEnum((Class) targetType, Integer.valueOf(source));
            }
            return (T) BaseEnum.getEnum((Class) targetType, source);
        }
    }
}
