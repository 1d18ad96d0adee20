/*
 * Shared YAML keys and default versions; RULE_TYPE is the key the parsers read to choose a
 * definition class.
 */
package com.pritevel.codex.svs.rule.yml;

public class Constant {

  public static final String RULES = "rules";

  public static final String RULE_TYPE = "type";

  public static final String EXPRESSION = "expression";

  public static final String TAINTS = "taints";

  public static final String DEFAULT_FORMAT_VERSION = "3.10";

  public static final String DEFAULT_RULES_VERSION = "3.2";
}
