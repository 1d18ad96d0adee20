/*
 * Identifies the function a rule targets through namespace, class and function matchers, an
 * optional label and an ApplyTo block of inheritance flags. Under the transformer's mapper each
 * part becomes an upper-camel element, e.g. functionName to FunctionName, and unset parts are left
 * out.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

public class FFunctionIdentifier {

  private FValueMatch namespaceName;

  private FValueMatch className;

  private FValueMatch functionName;

  private String functionLabel;

  /**
   * Written as an ApplyTo element carrying the FApplyTo attributes.
   */
  private FApplyTo applyTo;

  public String getFunctionLabel() {
    return functionLabel;
  }

  public void setFunctionLabel(String functionLabel) {
    this.functionLabel = functionLabel;
  }

  public FValueMatch getNamespaceName() {
    return namespaceName;
  }

  public void setNamespaceName(FValueMatch namespaceName) {
    this.namespaceName = namespaceName;
  }

  public FValueMatch getClassName() {
    return className;
  }

  public void setClassName(FValueMatch className) {
    this.className = className;
  }

  public FValueMatch getFunctionName() {
    return functionName;
  }

  public void setFunctionName(FValueMatch functionName) {
    this.functionName = functionName;
  }

  public FApplyTo getApplyTo() {
    return applyTo;
  }

  public void setApplyTo(FApplyTo applyTo) {
    this.applyTo = applyTo;
  }
}
