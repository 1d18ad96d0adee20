/*
 * Group names that FGroup.create writes verbatim via name(), so renaming a constant changes the
 * XML.
 */
package com.pritevel.codex.svs.rule.xml;

public enum FGroupName {

  /**
   * 置信
   */
  Accuracy,
  /**
   * 影响
   */
  Impact,
  /**
   * 可能性
   */
  Probability,
  ;
}
