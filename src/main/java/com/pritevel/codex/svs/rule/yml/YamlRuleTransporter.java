/*
 * Reads rule sets, single rules and rule definitions from YAML and writes them back, all through
 * one static ObjectMapper configured in the static block. Every Jackson failure is rethrown as
 * RuleTransformerException. parseRule repeats the type-key dispatch that RuleSet applies to each
 * list element, but for a standalone rule document.
 */
package com.pritevel.codex.svs.rule.yml;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.yml.definition.RuleDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class YamlRuleTransporter {

  /**
   * Shared by every method and handed out by getObjectMapper, so a setting changed through that
   * getter affects all reads and writes here.
   */
  private static final ObjectMapper objectMapper;

  static {
    YAMLFactory yamlFactory = new YAMLFactory();
    // Affects writing only: multi-line strings are written as literal blocks.
    yamlFactory.enable(YAMLGenerator.Feature.LITERAL_BLOCK_STYLE);
    objectMapper = new ObjectMapper(yamlFactory);

    // Unknown keys are skipped, so a misspelled key is silently dropped instead of failing the
    // read.
    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    // Java property names map to kebab-case keys; for example, propertyMatch in FPropertyMatch is
    // read and written as property-match.
    objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.KEBAB_CASE);
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    // Sorts map entries by key on output, so a rule's extra map, for example, is written in key
    // order.
    objectMapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
  }


  public static RuleSet from(String ruleSetStr) {
    try {
      return objectMapper.readValue(ruleSetStr, RuleSet.class);
    } catch (JsonProcessingException e) {
      throw new RuleTransformerException("Invalid rule set: " + e.getMessage(), e);
    }
  }

  public static RuleSet from(InputStream inputStream) {
    try {
      return objectMapper.readValue(inputStream, RuleSet.class);
    } catch (IOException e) {
      throw new RuleTransformerException("Invalid rule set: " + e.getMessage(), e);
    }
  }

  public static String toYaml(RuleSet ruleSet) {
    return parseObjToYaml(ruleSet);
  }

  public static String toYaml(Rule<RuleDefinition<?>> rule) {
    return parseObjToYaml(rule);
  }

  public static String toYaml(RuleDefinition<?> ruleDefinition) {
    return parseObjToYaml(ruleDefinition);
  }

  private static String parseObjToYaml(Object ruleSet) {
    try {
      return objectMapper.writeValueAsString(ruleSet);
    } catch (JsonProcessingException e) {
      throw new RuleTransformerException("Invalid rule set: " + e.getMessage(), e);
    }
  }


  public static <T extends RuleDefinition<?>> T parseRuleDefinition(String ruleStr,
                                                                    Class<T> clazz) {
    try {
      return objectMapper.readValue(ruleStr, clazz);
    } catch (JsonProcessingException e) {
      throw new RuleTransformerException("Invalid rule: " + e.getMessage(), e);
    }
  }

  public static Rule<RuleDefinition<?>> parseRule(String ruleStr) {
    JsonNode ruleNode;
    try {
      // The text is read twice: first as a tree, only to find the type key, then in full against
      // the type-specific Rule class.
      ruleNode = objectMapper.readTree(ruleStr);
      if (!ruleNode.isObject()) {
        throw new RuleTransformerException("Invalid rule: rule is not an object node");
      }

      JsonNode typeNode = ruleNode.get(Constant.RULE_TYPE);
      if (Objects.isNull(typeNode)) { // 字段不存在时为 null
        throw new RuleTransformerException("Invalid rule: type is not defined");
      }
      String type = typeNode.asText();
      try {
        RuleType ruleType = RuleType.valueOf(type);
        JavaType javaType =
          objectMapper.getTypeFactory().constructParametricType(Rule.class, ruleType.getRuleClass());
        Rule<RuleDefinition<?>> rule =
          objectMapper.readValue(ruleStr, javaType);
        if (Objects.isNull(rule.getDefinition())) {
          throw new RuleTransformerException("Invalid rule: definition is not defined");
        }
        return rule;
      } catch (IllegalArgumentException e) {
        throw new RuleTransformerException(
          "Invalid rule: type is not an invalid rule type:" + type);
      } catch (IOException e) {
        throw new RuleTransformerException(e);
      }

    } catch (JsonProcessingException e) {
      throw new RuleTransformerException("Invalid rule: " + e.getMessage(), e);
    }
  }


  public static ObjectMapper getObjectMapper() {
    return objectMapper;
  }

}
