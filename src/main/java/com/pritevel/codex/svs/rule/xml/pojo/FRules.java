/*
 * Root Rules element holding a version attribute and the nested rule definitions.
 */
package com.pritevel.codex.svs.rule.xml.pojo;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinitions;

@JacksonXmlRootElement(localName = "Rules")
public class FRules {

  @JacksonXmlProperty(isAttribute = true, localName = "version")
  private String version;

  /**
   * Written as a RuleDefinitions child element by the transformer's mapper, and left out entirely
   * when null.
   */
  private FRuleDefinitions ruleDefinitions;

  public FRuleDefinitions getRuleDefinitions() {
    return ruleDefinitions;
  }

  public void setRuleDefinitions(FRuleDefinitions ruleDefinitions) {
    this.ruleDefinitions = ruleDefinitions;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
