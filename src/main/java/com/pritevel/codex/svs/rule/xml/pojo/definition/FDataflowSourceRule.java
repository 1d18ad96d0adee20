/*
 * Source rule POJO adding output-argument and taint-flag strings to the shared rule fields.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

public class FDataflowSourceRule extends FRuleDefinition {

  private String outArguments;

  private String taintFlags;

  /**
   * Must stay public and no-argument, because RuleType.createFRuleDefinition instantiates it
   * through getConstructor().
   */
  public FDataflowSourceRule() {
    super();
  }

  public String getOutArguments() {
    return this.outArguments;
  }

  public void setOutArguments(String outArguments) {
    this.outArguments = outArguments;
  }

  public String getTaintFlags() {
    return this.taintFlags;
  }

  public void setTaintFlags(String taintFlags) {
    this.taintFlags = taintFlags;
  }

}
