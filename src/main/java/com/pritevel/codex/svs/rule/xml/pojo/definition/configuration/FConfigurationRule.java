/*
 * Extends the inherited rule definition with two more parts, a config file element and a property
 * match. Both are held as plain mutable references that are never checked or defaulted, so either
 * stays null until its setter runs.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.configuration;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinition;

/**
 * <RuleDefinition type="Configuration" id="fc888aa4-5731-4c4d-84d5-7407f676052e"
 * defaultSeverity="Critical">
 *
 */
public class FConfigurationRule extends FRuleDefinition {

  private FConfigFile configFile;

  private FPropertyMatch propertyMatch;

  public FConfigFile getConfigFile() {
    return configFile;
  }

  public void setConfigFile(FConfigFile configFile) {
    this.configFile = configFile;
  }

  public FPropertyMatch getPropertyMatch() {
    return propertyMatch;
  }

  public void setPropertyMatch(FPropertyMatch propertyMatch) {
    this.propertyMatch = propertyMatch;
  }


}
