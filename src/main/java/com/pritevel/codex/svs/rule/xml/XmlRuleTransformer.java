/*
 * Turns a YAML-side rule set into XML: the set converts itself into an FRulePack, and one shared,
 * statically configured Jackson XmlMapper writes it out. Write failures are rethrown as
 * RuleTransformerException.
 */
package com.pritevel.codex.svs.rule.xml;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.pojo.FRulePack;
import com.pritevel.codex.svs.rule.yml.RuleSet;

public class XmlRuleTransformer {

  private static final ObjectMapper objectMapper = new XmlMapper();

  static {
    // Runs once at class initialization, before any caller can reach the mapper: unknown elements
    // are ignored on read, implicit names become upper camel case (ruleDefinitions to
    // RuleDefinitions) while annotated names stay as given, output is indented and null fields are
    // dropped.
    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE);
    objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
  }

  /**
   * Hands out the shared instance itself, so reconfiguring it changes the output of every later
   * toXml.
   */
  public static ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  /**
   * rule-set -> Finding 规则
   */
  public static String toXml(RuleSet ruleSet) {
    FRulePack rulePack = ruleSet.transformToFRulePack();
    return toXml(rulePack);
  }

  /**
   * FRulePack -> XML
   *
   * @param rulePack 规则包
   */
  private static String toXml(FRulePack rulePack) {
    try {
      return objectMapper.writeValueAsString(rulePack);
    } catch (JsonProcessingException e) {
      throw new RuleTransformerException("Invalid rule set: " + e.getMessage(), e);
    }
  }

}
