/*
 * Serializes a rule pack with Jackson's XML module. The property order annotation fixes the child
 * elements as id, name, version and description, followed by the nested FRules object. Reading
 * uses the same mapping, so the element and attribute names declared here must match the pack
 * files.
 */
package com.pritevel.codex.svs.rule.xml.pojo;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Root element of a rule pack: header fields, then the Rules element.
 */
@JacksonXmlRootElement(localName = "RulePack")
@JsonPropertyOrder({"rulePackId", "name", "version", "description", "rules"})
public class FRulePack {

  /**
   * Written as RulePackID, in the same style as RuleID of the rule definitions.
   */
  @JacksonXmlProperty(localName = "RulePackID")
  private String rulePackId;

  private String name;

  private String version;

  // Written as a CDATA section, so markup characters in the description need no escaping.
  @JacksonXmlCData
  private String description;

  // The nested FRules object, written after the header fields because of the declared property
  // order.
  private FRules rules;

  public String getRulePackId() {
    return rulePackId;
  }

  public void setRulePackId(String rulePackId) {
    this.rulePackId = rulePackId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public FRules getRules() {
    return rules;
  }

  public void setRules(FRules rules) {
    this.rules = rules;
  }
}
