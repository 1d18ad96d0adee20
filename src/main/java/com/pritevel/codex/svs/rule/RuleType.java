/*
 * Registry of rule kinds tying each YAML definition class to an XML name, an XML POJO class and a
 * flag read through isEnableDescription. Two linear lookups map either class back to its constant,
 * and createFRuleDefinition builds an empty XML POJO of the constant's kind by reflection.
 */
package com.pritevel.codex.svs.rule;

import com.pritevel.codex.svs.config.enums.EnumDescription;
import com.pritevel.codex.svs.config.enums.StringEnum;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowCleanseRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowSinkRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FDataflowSourceRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FRuleDefinition;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FSemanticRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FStructuralRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.configuration.FConfigurationRule;
import com.pritevel.codex.svs.rule.yml.definition.ConfigurationRule;
import com.pritevel.codex.svs.rule.yml.definition.RuleDefinition;
import com.pritevel.codex.svs.rule.yml.definition.SemanticRule;
import com.pritevel.codex.svs.rule.yml.definition.StructuralRule;
import com.pritevel.codex.svs.rule.yml.definition.TaintCleanseRule;
import com.pritevel.codex.svs.rule.yml.definition.TaintSinkRule;
import com.pritevel.codex.svs.rule.yml.definition.TaintSourceRule;

import java.lang.reflect.InvocationTargetException;

public enum RuleType implements StringEnum {

  /**
   * Arguments in order are the YAML class, the XML name, the XML POJO class and the flag; the flag
   * is true for Structural, TaintSink, Configurations and Semantic, and false for TaintCleanse and
   * TaintSource.
   */
  @EnumDescription("结构规则")
  Structural(StructuralRule.class, "StructuralRule", FStructuralRule.class, true),
  @EnumDescription("污染源清除规则")
  TaintCleanse(TaintCleanseRule.class, "DataflowCleanseRule", FDataflowCleanseRule.class, false),
  @EnumDescription("污染源规则")
  TaintSource(TaintSourceRule.class, "DataflowSourceRule", FDataflowSourceRule.class, false),
  @EnumDescription("污染目标规则")
  TaintSink(TaintSinkRule.class, "DataflowSinkRule", FDataflowSinkRule.class, true),
  @EnumDescription("配置文件规则")
  Configurations(ConfigurationRule.class, "ConfigurationRule", FConfigurationRule.class, true),
  @EnumDescription("语义规则")
  Semantic(SemanticRule.class, "SemanticRule", FSemanticRule.class, true),;

  private final Class<? extends RuleDefinition<?>> ruleClass;

  /**
   * XML name for this kind, e.g. DataflowSinkRule for TaintSink; read only through getFName.
   */
  private final String FName;

  /**
   * Must be an FRuleDefinition subclass with a public no-argument constructor, since
   * createFRuleDefinition instantiates and casts it.
   */
  private final Class<?> FClass;

  private final boolean enableDescription;

  RuleType(Class<? extends RuleDefinition<?>> ruleClass, String FName, Class<?> FClass, boolean enableDescription) {
    this.ruleClass = ruleClass;
    this.FName = FName;
    this.FClass = FClass;
    this.enableDescription = enableDescription;
  }

  public Class<? extends RuleDefinition<?>> getRuleClass() {
    return ruleClass;
  }

  public String getFName() {
    return FName;
  }

  /**
   * Scans constants in declaration order by exact class equality, so a subclass of StructuralRule
   * does not resolve to Structural; returns null when nothing matches.
   */
  public static RuleType valueOfRuleClass(Class<? extends RuleDefinition> ruleClass) {
    for (RuleType value : RuleType.values()) {
      if (value.ruleClass.equals(ruleClass)) {
        return value;
      }
    }
    return null;
  }

  /**
   * Same exact-match scan keyed on the XML POJO class, e.g. FDataflowSourceRule.class gives
   * TaintSource; a null or unknown class yields null.
   */
  public static RuleType valueOfFClass(Class<?> FClass) {
    for (RuleType value : RuleType.values()) {
      if (value.FClass.equals(FClass)) {
        return value;
      }
    }
    return null;
  }

  /**
   * Each call returns a new empty POJO; reflection failures come back as an unchecked
   * RuntimeException, and a non-FRuleDefinition class would fail the cast.
   */
  public FRuleDefinition createFRuleDefinition() {
    try {
      return (FRuleDefinition) this.FClass.getConstructor().newInstance();
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isEnableDescription() {
    return enableDescription;
  }
}
