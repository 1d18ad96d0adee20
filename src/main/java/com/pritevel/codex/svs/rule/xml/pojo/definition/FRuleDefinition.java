/*
 * Abstract base for the fields every XML rule kind shares: language and format version as
 * attributes, MetaInfo groups, rule identity, vulnerability classification, severity, label,
 * description, target function and a condition. Concrete rule POJOs extend it;
 * RuleType.createFRuleDefinition builds them empty, setters fill them in, and the transformer's
 * mapper writes them. That mapper turns implicit field names into upper-camel elements, e.g.
 * vulnKingdom to VulnKingdom, and drops unset fields.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConditional;

import java.util.List;

public abstract class FRuleDefinition {

  @JacksonXmlProperty(isAttribute = true, localName = "language")
  private String language;

  @JacksonXmlProperty(isAttribute = true, localName = "formatVersion")
  private String formatVersion;

  /**
   * The wrapper gives one MetaInfo element whose children are named after the field, as in
   * <MetaInfo><Group name="...">...</Group></MetaInfo>; a null list leaves MetaInfo out.
   */
  @JacksonXmlElementWrapper(localName = "MetaInfo")
  private List<FGroup> group;

  /**
   * The getter getRuleID keeps the property name ruleID, which is written as RuleID.
   */
  private String ruleID;

  private String vulnKingdom;

  private String vulnCategory;

  private String vulnSubcategory;

  private String defaultSeverity;

  private String label;

  private FDescription description;

  /**
   * Written as a FunctionIdentifier element holding the target function's matchers and ApplyTo
   * flags.
   */
  private FFunctionIdentifier functionIdentifier;

  private FConditional conditional;

  public FFunctionIdentifier getFunctionIdentifier() {
    return functionIdentifier;
  }

  public void setFunctionIdentifier(FFunctionIdentifier functionIdentifier) {
    this.functionIdentifier = functionIdentifier;
  }

  public String getVulnSubcategory() {
    return vulnSubcategory;
  }

  public void setVulnSubcategory(String vulnSubcategory) {
    this.vulnSubcategory = vulnSubcategory;
  }

  public String getRuleID() {
    return ruleID;
  }

  public void setRuleID(String ruleID) {
    this.ruleID = ruleID;
  }

  public String getVulnKingdom() {
    return vulnKingdom;
  }

  public void setVulnKingdom(String vulnKingdom) {
    this.vulnKingdom = vulnKingdom;
  }

  public String getVulnCategory() {
    return vulnCategory;
  }

  public void setVulnCategory(String vulnCategory) {
    this.vulnCategory = vulnCategory;
  }

  public String getDefaultSeverity() {
    return defaultSeverity;
  }

  public void setDefaultSeverity(String defaultSeverity) {
    this.defaultSeverity = defaultSeverity;
  }

  public List<FGroup> getGroup() {
    return group;
  }

  public void setGroup(List<FGroup> group) {
    this.group = group;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getFormatVersion() {
    return formatVersion;
  }

  public void setFormatVersion(String formatVersion) {
    this.formatVersion = formatVersion;
  }

  public FDescription getDescription() {
    return description;
  }

  public void setDescription(FDescription description) {
    this.description = description;
  }

  public FConditional getConditional() {
    return conditional;
  }

  public void setConditional(FConditional conditional) {
    this.conditional = conditional;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
