package com.pritevel.codex.svs.rule.yml;

import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.FGroupName;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FGroup;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinition;
import com.pritevel.codex.svs.rule.yml.definition.RuleDefinition;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

/**
 * A rule read from YAML; T is the definition class chosen by the rule type.
 */
public class Rule<T extends RuleDefinition<?>> {

  private String uid;

  // Rule name: optional description of a rule
  private String name;

  // Rule type; selects the concrete definition class when parsing.
  private RuleType type;

  // Security domain of the rule.
  private String domain;

  // Optional security category of the rule.
  private String group;

  /*Optional sub-category node to group a security category. */
  private String subgroup;

  /*Severity is an indicator of the priority of the vulnerability or bad practice found.*/
  private String severity;

  /*Property of a rule that reports the effectiveness of a rule to find the true
   *positives, rather than false positives.*/
  private String accuracy;

  /*Property of a rule that reports its potential impact of a successful exploit of the vulnerability.*/
  private String impact;

  /*Property of a rule that reports the likelihood that a vulnerability reported by the
   *rule is exploitable.*/
  private String probability;

  private ProgrameLanguage language;

  // 规则定义的规范版本
  private String specification = Constant.DEFAULT_FORMAT_VERSION;

  private String label;

  // 规则的描述信息，多语言时有效
  private Descriptions descriptions;

  /*Is a collection of key-value pairs that provide additional context regarding the metadata of this rule;
   *each pair becomes a group of the generated rule definition.
   */
  private Map<String, String> extra;

  /* Type-specific definition of the rule */
  private T definition;

  /**
   * 将其转换为 Fortify 的规则定义
   *
   * @return fortify 的规则定义
   */
  public FRuleDefinition transformToFRuleDefinition() {
    // A rule without a definition cannot be converted; the uid is put in the message so the
    // failing rule can be found.
    if (Objects.isNull(definition)) {
      throw new RuleTransformerException(uid + " definition is null");
    }
    // The type-specific definition builds the base element; the shared metadata below is then
    // written over it, so these fields always come from this rule.
    FRuleDefinition fRuleDefinition = definition.transformToFRuleDefinition();
    fRuleDefinition.setRuleID(getUid());
    fRuleDefinition.setVulnKingdom(getDomain());
    fRuleDefinition.setVulnCategory(getGroup());
    fRuleDefinition.setVulnSubcategory(getSubgroup());
    fRuleDefinition.setDefaultSeverity(getSeverity());
    // Throws NullPointerException when no language is set, because getValue is called on it
    // directly.
    fRuleDefinition.setLanguage(getLanguage().getValue());
    fRuleDefinition.setFormatVersion(getSpecification());
    fRuleDefinition.setLabel(label);

    // Descriptions are copied only when they are present and the rule type allows descriptions;
    // otherwise the definition has none.
    if (Objects.nonNull(descriptions)) {
      if (getType().isEnableDescription()) {
        fRuleDefinition.setDescription(getDescriptions().transformToFDescription());
      }
    }

    // Group order is accuracy, impact, probability, then the extra entries in the map's own
    // iteration order.
    List<FGroup> groupList = new LinkedList<>();
    if (Objects.nonNull(accuracy)) {
      groupList.add(FGroup.create(FGroupName.Accuracy, getAccuracy()));
    }
    if (Objects.nonNull(impact)) {
      groupList.add(FGroup.create(FGroupName.Impact, getImpact()));
    }
    if (Objects.nonNull(probability)) {
      groupList.add(FGroup.create(FGroupName.Probability, getProbability()));
    }

    // Each extra key-value pair becomes a group named after its key.
    if (Objects.nonNull(extra) && !extra.isEmpty()) {
      extra.forEach((key, value) -> groupList.add(FGroup.create(key, value)));
    }
    // When no group was collected, the group list is left unset rather than set to an empty list.
    if (ObjectUtils.isNotEmpty(groupList)) {
      fRuleDefinition.setGroup(groupList);
    }
    return fRuleDefinition;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public RuleType getType() {
    return type;
  }

  public void setType(RuleType type) {
    this.type = type;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getSubgroup() {
    return subgroup;
  }

  public void setSubgroup(String subgroup) {
    this.subgroup = subgroup;
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public String getAccuracy() {
    return accuracy;
  }

  public void setAccuracy(String accuracy) {
    this.accuracy = accuracy;
  }

  public String getImpact() {
    return impact;
  }

  public void setImpact(String impact) {
    this.impact = impact;
  }

  public String getProbability() {
    return probability;
  }

  public void setProbability(String probability) {
    this.probability = probability;
  }

  public Map<String, String> getExtra() {
    return extra;
  }

  public void setExtra(Map<String, String> extra) {
    this.extra = extra;
  }

  public T getDefinition() {
    return definition;
  }

  public void setDefinition(T definition) {
    this.definition = definition;
  }

  public ProgrameLanguage getLanguage() {
    return language;
  }

  public void setLanguage(ProgrameLanguage language) {
    this.language = language;
  }

  public String getSpecification() {
    return specification;
  }

  public void setSpecification(String specification) {
    this.specification = specification;
  }

  public Descriptions getDescriptions() {
    return descriptions;
  }

  public void setDescriptions(Descriptions descriptions) {
    this.descriptions = descriptions;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
