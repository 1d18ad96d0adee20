package com.pritevel.codex.svs.config.enums;

/**
 * 枚举类推荐基于此类型，code 类型为 int.
 */
public interface NumberEnum extends BaseEnum<Integer> {
    /**
     * 默认使用枚举声明的ordinal 作为 code
     *
     * @return 枚举下标
     */
    @Override
    default Integer code() {
        if (this instanceof Enum<?>) {
            Enum<?> thisEnum = (Enum<?>) this;
            // Ordinal based, so reordering or inserting constants changes the codes of all later
            // constants.
            return thisEnum.ordinal();
        } else {
            return 0;
        }
    }
}
