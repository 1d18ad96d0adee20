package com.pritevel.codex.svs.rule.yml.conditional.expression;

/**
 * The constant names are the literal operator tokens in rule text, matched after lowercasing.
 * Renaming a constant breaks existing rules.
 */
public enum Operator {

    /**
     * 相等
     * 例子：
     * $value eq `f100`
     */
    eq,
    /**
     * 不相等
     */
    ne,
    /**
     * 大于
     */
    gt,
    /**
     * 小于
     */
    lt,
    /**
     * 匹配正则表达式
     */
    matches,
    /**
     * 是常量
     */
    is_constant,

    /**
     * 包含
     */
    contains,

}
