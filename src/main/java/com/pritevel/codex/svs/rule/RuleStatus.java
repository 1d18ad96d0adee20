/*
 * Two-state switch saying whether a rule is enabled or disabled.
 */
package com.pritevel.codex.svs.rule;

public enum RuleStatus {
  ENABLED,
  DISABLED,
  ;
}
