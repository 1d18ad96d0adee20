/*
 * Unchecked exception for rule conversion failures, built from a message, a cause, or both.
 */
package com.pritevel.codex.svs.rule.exception;

public class RuleTransformerException extends RuntimeException {

  public RuleTransformerException(String message) {
    super(message);
  }

  public RuleTransformerException(Throwable cause) {
    super(cause);
  }

  public RuleTransformerException(String message, Throwable cause) {
    super(message, cause);
  }
}
