/*
 * Unchecked base for expression errors, so callers of parsing need no throws clause.
 */
package com.pritevel.codex.svs.rule.yml.conditional.expression;

public class ExpressionException extends RuntimeException {
    public ExpressionException(String message) {
        super(message);
    }
}
