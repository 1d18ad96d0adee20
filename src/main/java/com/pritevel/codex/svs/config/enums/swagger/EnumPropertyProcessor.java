/*
 * Extends springdoc schema descriptions for enum properties. When a property's type is an enum
 * that implements BaseEnum, each constant's code and description are appended to the existing
 * description. customize resolves the raw class with getRawClass, checks it, and calls
 * getFullDescription to build the text. Every other property passes through unchanged.
 */
package com.pritevel.codex.svs.config.enums.swagger;

import com.fasterxml.jackson.databind.type.SimpleType;
import com.pritevel.codex.svs.config.enums.BaseEnum;

import io.swagger.v3.core.converter.AnnotatedType;
import io.swagger.v3.oas.models.media.Schema;

import java.lang.reflect.Type;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.customizers.PropertyCustomizer;
import org.springframework.stereotype.Component;

/**
 * 用作 Swagger 的 API 文档注释
 */
@Component
public class EnumPropertyProcessor implements PropertyCustomizer {
    @Override
    public Schema<?> customize(Schema property, AnnotatedType type) {
        Type propertyType = type.getType();
        // Only a Jackson SimpleType is resolved; any other Type gives null and leaves the property
        // unchanged.
        Class<?> rawClass = getRawClass(propertyType);
        if (Objects.isNull(rawClass)) {
            return property;
        }
        @SuppressWarnings("unchecked")
        Class<Enum<?>> aClass = ((Class<Enum<?>>) rawClass);
        // 如果当前类型是Enum, 且实现了BaseEnum, 则在原描述后追加枚举描述信息
        if (aClass.isEnum() && BaseEnum.class.isAssignableFrom(aClass)) {
            // BaseEnum 的完整描述信息
            String description = StringUtils.defaultIfBlank(property.getDescription(), "")
                    + getFullDescription(aClass);
            property.setDescription(description);
        }
        return property;
    }

    private String getFullDescription(Class<Enum<?>> rawClass) {
        Enum<?>[] enumConstants = rawClass.getEnumConstants();
        if (ObjectUtils.isEmpty(enumConstants)) {
            return "";
        }
        // 枚举描述拼接
        StringBuilder result = new StringBuilder();
        for (Enum<?> enumConstant : enumConstants) {
            if (enumConstant instanceof BaseEnum) {
                BaseEnum<?> baseEnum = (BaseEnum<?>) enumConstant;
                // Example: a NumberEnum with constant A annotated @EnumDescription("Alpha") and
                // constant B without the annotation gives "`0`=>Alpha `1`=>None ", ending in a
                // space.
                result.append("`").append(baseEnum.code()).append("`")
                        // 枚举对应描述
                        .append("=>")
                        // desc
                        .append(StringUtils.defaultIfBlank(baseEnum.description(), "None")).append(" ");
            }
        }
        return result.toString();
    }

    private static Class<?> getRawClass(Type type) {
        if (type instanceof SimpleType) {
            return ((SimpleType) type).getRawClass();
        }
        return null;
    }
}
