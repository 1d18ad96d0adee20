/*
 * Uses an enum's constant name as its code, so BaseEnum.getEnum matches by exact, case-sensitive
 * name; renaming a constant changes its code.
 */
package com.pritevel.codex.svs.config.enums;

public interface StringEnum extends BaseEnum<String> {
    /**
     * 默认使用枚举的名字作为 code，请务必定义合适的枚举名称。
     *
     * @return name
     * @see Enum#name()
     */
    @Override
    default String code() {
        if (this instanceof Enum<?>) {
            Enum<?> thisEnum = (Enum<?>) this;
            return thisEnum.name();
        } else {
            return "";
        }
    }
}
