package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Semantic rule: only the shared fields (function identifier and conditional) of the base class.
 */
@JacksonXmlRootElement(localName = "SemanticRule")
public class FSemanticRule extends FRuleDefinition {

  /**
   * There are no fields of its own, so construction is the base class's alone.
   */
  public FSemanticRule() {
    super();
  }
}
