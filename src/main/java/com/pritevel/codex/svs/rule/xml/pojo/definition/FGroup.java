/*
 * One MetaInfo entry with a name attribute and its value as text content, e.g.
 * create(FGroupName.Impact, "v") gives <Group name="Impact">v</Group>.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;
import com.pritevel.codex.svs.rule.xml.FGroupName;

@JacksonXmlRootElement(localName = "Group")
public class FGroup {

  @JacksonXmlProperty(isAttribute = true, localName = "name")
  private String name;

  @JacksonXmlText
  private String value;

  /**
   * Delegates with the constant's name(), so the attribute always matches an FGroupName spelling.
   */
  public static FGroup create(FGroupName groupName, String value) {
    return create(groupName.name(), value);
  }

  public static FGroup create(String groupName, String value) {
    return new FGroup(groupName, value);
  }

  public FGroup(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Lets Jackson create instances when reading XML, since the two-argument constructor has no
   * creator annotation.
   */
  public FGroup() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
