/*
 * Optional Boolean attributes of an ApplyTo element, written only when set.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class FApplyTo {

  /**
   * Since implements and extends are Java keywords, the fields use other names and localName
   * restores the attribute names; boxed Booleans stay null until set, so the NON_NULL mapper omits
   * them.
   */
  @JacksonXmlProperty(isAttribute = true, localName = "implements")
  private Boolean implement;

  @JacksonXmlProperty(isAttribute = true, localName = "overrides")
  private Boolean overrides;

  @JacksonXmlProperty(isAttribute = true, localName = "extends")
  private Boolean extend;


  public Boolean getImplement() {
    return implement;
  }

  public void setImplement(Boolean implement) {
    this.implement = implement;
  }

  public Boolean getOverrides() {
    return overrides;
  }

  public void setOverrides(Boolean overrides) {
    this.overrides = overrides;
  }

  public Boolean getExtend() {
    return extend;
  }

  public void setExtend(Boolean extend) {
    this.extend = extend;
  }
}
