package com.pritevel.codex.svs.config.enums;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 用作约束 Enum
 *
 * @param <C> 类型，一般为String或者 Number
 */
public interface BaseEnum<C extends Serializable> {
    /**
     * 获取 Code, 枚举 ordinal() 或者 name()
     *
     * @return ordinal() 或者 name()
     */
    C code();

    /**
     * 通过Enum.class和枚举值获取枚举（和 EnumUtils#getEnum 类似, 唯一区别是兼容多类型值）
     *
     * @param clazz 枚举 Class
     * @param code  枚举值
     * @param <C>   值类型
     * @param <T>   枚举类型
     * @return 枚举
     */
    static <C extends Serializable, T extends BaseEnum<C>> T getEnum(final Class<T> clazz, final C code) {
        // Returns null both for a non-enum class and for a code with no match, so callers must
        // check for null.
        if (!clazz.isEnum()) {
            return null;
        }
        for (T enumConstant : clazz.getEnumConstants()) {
            // Equality goes through the code type's equals, so an Integer code never matches a
            // Long or String with the same value.
            if (enumConstant.code().equals(code)) {
                return enumConstant;
            }
        }
        return null;
    }

    /**
     * 通过 Class 获取枚举集合
     *
     * @param clazz 枚举Class
     * @param <T>   T extends Enum<T>
     * @return T[]
     */
    default <T extends BaseEnum<?>> T[] values(final Class<T> clazz) {
        // Returns null for a non-enum class rather than an empty array.
        if (!clazz.isEnum()) {
            return null;
        }
        return clazz.getEnumConstants();
    }

    /**
     * 获取当前枚举的描述信息
     *
     * @return 枚举描述
     */
    default String description() {
        // The description is read from the EnumDescription annotation on the constant's declared
        // field; a constant without it gives "".
        if (this instanceof Enum) {
            Enum<?> thisEnum = (Enum<?>) this;
            try {
                // 获取当前枚举"字段"的反射对象
                Field declaredField = thisEnum.getClass().getDeclaredField(thisEnum.name());
                // 获取当前枚举的注解描述
                EnumDescription enumDescription = declaredField.getAnnotation(EnumDescription.class);
                if (Objects.isNull(enumDescription)) {
                    return "";
                }
                return enumDescription.value();
            } catch (NoSuchFieldException ignore) {
                // 如果不存在该字段
                return "";
            }
        }
        // 如果不是枚举，直接返回
        return "";
    }
}
