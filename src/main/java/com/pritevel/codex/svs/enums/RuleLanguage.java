/*
 * Names the rule language kinds JAVA, CPP and MIX.
 */
package com.pritevel.codex.svs.enums;

/**
 * @Description 规则语言的分类
 */
public enum RuleLanguage {
    JAVA,
    CPP,
    MIX
}
