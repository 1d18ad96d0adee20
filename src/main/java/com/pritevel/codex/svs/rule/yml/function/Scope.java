/*
 * Values FunctionLocator maps one-to-one onto the three FApplyTo booleans.
 */
package com.pritevel.codex.svs.rule.yml.function;

public enum Scope {
    IMPLEMENTS,
    OVERRIDES,
    EXTENDS;
}
