/*
 * Maps one configuration-file entry to XML. Type is written as an attribute of the element, and
 * pattern, which has no annotation, is written as a child element.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.configuration;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * <ConfigFile type="..."><Pattern>...</Pattern></ConfigFile>
 *
 */
public class FConfigFile {

  /**
   * Written as an attribute named type rather than as a child element.
   */
  @JacksonXmlProperty(isAttribute = true, localName = "type")
  private String type;

  /**
   * Pattern of the configuration file name.
   */
  private String pattern;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }
}
