/*
 * Thrown by Expression.parse for blank text, a missing operator or an unknown operator.
 */
package com.pritevel.codex.svs.rule.yml.conditional.expression;

public class ExpressionParseException extends ExpressionException {
    public ExpressionParseException(String message) {
        super(message);
    }
}
