/*
 * Binds a whole rule pack read by Jackson and turns it into an FRulePack. The rules list goes
 * through RulesJsonDeserializer, which reads the rules node as a tree, requires a non-empty array
 * and passes it to parseRules. There, each element's type key picks the concrete definition class
 * that element is bound to. transformToFRulePack copies the header fields and converts the rules
 * in list order; status and language are bound but not carried into the pack.
 */
package com.pritevel.codex.svs.rule.yml;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.FRulePack;
import com.pritevel.codex.svs.rule.xml.pojo.FRules;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinitions;
import com.pritevel.codex.svs.rule.yml.definition.RuleDefinition;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class RuleSet {

  protected static class RulesJsonDeserializer extends
                                               JsonDeserializer<List<Rule<? extends RuleDefinition<?>>>> {

    @Override
    public List<Rule<? extends RuleDefinition<?>>> deserialize(JsonParser p,
                                                               DeserializationContext ctxt)
      throws IOException {
      // get rules node on deserialize
      JsonNode rulesNode = ctxt.readTree(p);
      // A non-array node and an empty array both fail here, so a rule set never binds with zero
      // rules.
      if (!Objects.isNull(rulesNode)) {
        if (!rulesNode.isArray() || rulesNode.isEmpty()) {
          throw new RuleTransformerException(
            "Invalid rule set: rules is empty and must be an array node");
        }
        // The isArray check above is what makes this cast hold.
        return parseRules((ArrayNode) rulesNode, ctxt);
      }
      throw new RuleTransformerException("Invalid rule set: rules is empty and must be an array node");
    }

  }

  /**
   * Fails fast and returns no partial result. The first element that is not an object, lacks a
   * type, names no known RuleType or binds without a definition aborts the whole list. Otherwise
   * the rules come back in input order.
   */
  protected static List<Rule<? extends RuleDefinition<?>>> parseRules(ArrayNode rulesNode,
                                                                      DeserializationContext ctxt) {
    List<Rule<? extends RuleDefinition<?>>> ruleList = new LinkedList<>();
    for (JsonNode ruleNode : rulesNode) {
      if (!ruleNode.isObject()) {
        throw new RuleTransformerException("Invalid rule: rule is not an object node");
      }

      JsonNode typeNode = ruleNode.get(Constant.RULE_TYPE);
      if (Objects.isNull(typeNode)) {
        throw new RuleTransformerException("Invalid rule: type is not defined");
      }
      String type = typeNode.asText();
      try {
        // Exact, case-sensitive match on an enum constant name; an unknown name throws
        // IllegalArgumentException, which becomes the error below.
        RuleType ruleType = RuleType.valueOf(type);
        // Builds Rule<X>, with X the definition class of that type, so the definition key binds to
        // the concrete class rather than the bare base type.
        JavaType javaType =
          ctxt.getTypeFactory().constructParametricType(Rule.class, ruleType.getRuleClass());
        Rule<? extends RuleDefinition<?>> rule = ctxt.readTreeAsValue(ruleNode, javaType);
        // A known type alone is not enough; a rule whose definition key is absent is rejected
        // here.
        if (Objects.isNull(rule.getDefinition())) {
          throw new RuleTransformerException("Invalid rule: definition is not defined");
        }
        ruleList.add(rule);
      } catch (IllegalArgumentException e) {
        throw new RuleTransformerException(
          "Invalid rule: type is not an invalid rule type:" + type);
      } catch (IOException e) {
        throw new RuleTransformerException(e);
      }
    }
    return ruleList;
  }

  private String id;

  private String title;

  private RuleStatus status;


  private String version;

  /**
   * Default rules version; transformToFRulePack writes it as the version of the FRules element,
   * separate from each rule's own specification.
   */
  private String specification = Constant.DEFAULT_RULES_VERSION;

  private String language;

  private String description;

  /**
   * Bound through the custom deserializer, so each element of the generic list gets its own
   * concrete definition class.
   */
  @JsonDeserialize(using = RulesJsonDeserializer.class)
  private List<Rule<RuleDefinition<?>>> rules;

  public FRulePack transformToFRulePack() {
    FRulePack fRulePack = new FRulePack();
    fRulePack.setRulePackId(getId());
    fRulePack.setName(getTitle());
    fRulePack.setDescription(getDescription());
    fRulePack.setVersion(getVersion());
    FRules fRules = new FRules();
    // Each rule converts itself, and one rule with a null definition throws, so no pack is
    // returned. getRules() must be non-null here, and it stays unset when the input had no rules
    // key.
    List<FRuleDefinition> ruleDefinitionList =
      getRules().stream().map(Rule::transformToFRuleDefinition).collect(Collectors.toList());
    fRules.setRuleDefinitions(FRuleDefinitions.of(ruleDefinitionList));
    fRules.setVersion(specification);
    fRulePack.setRules(fRules);
    return fRulePack;
  }

  public String getSpecification() {
    return specification;
  }

  public void setSpecification(String specification) {
    this.specification = specification;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public RuleStatus getStatus() {
    return status;
  }

  public void setStatus(RuleStatus status) {
    this.status = status;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<Rule<RuleDefinition<?>>> getRules() {
    return rules;
  }

  public void setRules(List<Rule<RuleDefinition<?>>> rules) {
    this.rules = rules;
  }
}
