/*
 * Sink rule POJO adding one nested sink element to the shared FRuleDefinition fields.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

public class FDataflowSinkRule extends FRuleDefinition {

  private FSink sink;

  public FDataflowSinkRule() {
    super();
  }

  public FSink getSink() {
    return this.sink;
  }

  public void setSink(FSink sink) {
    this.sink = sink;
  }

}
