/*
 * Pairs two value matches, one for a property's name and one for its value. Both are plain mutable
 * references with no validation, so either may be null until it is set.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.configuration;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FValueMatch;

/**
 * <PropertyMatch>
 *
 */
public class FPropertyMatch {

  private FValueMatch nameMatch;

  private FValueMatch valueMatch;

  public FValueMatch getNameMatch() {
    return nameMatch;
  }

  public void setNameMatch(FValueMatch nameMatch) {
    this.nameMatch = nameMatch;
  }

  public FValueMatch getValueMatch() {
    return valueMatch;
  }

  public void setValueMatch(FValueMatch valueMatch) {
    this.valueMatch = valueMatch;
  }


}
