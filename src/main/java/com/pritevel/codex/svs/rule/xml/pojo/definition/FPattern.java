/*
 * Text pattern with an optional caseInsensitive attribute, built through the two of factories.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

public class FPattern {

  @JacksonXmlProperty(isAttribute = true, localName = "caseInsensitive")
  private Boolean caseInsensitive;

  /**
   * Written as the element's own text, not as a child element.
   */
  @JacksonXmlText
  private String content;

  public static FPattern of(String content, Boolean caseInsensitive) {
    FPattern fPattern = new FPattern();
    fPattern.setContent(content);
    fPattern.setCaseInsensitive(caseInsensitive);
    return fPattern;
  }

  /**
   * Passes null, so the NON_NULL mapper omits the caseInsensitive attribute instead of writing
   * false.
   */
  public static FPattern of(String content) {
    return of(content, null);
  }

  public Boolean getCaseInsensitive() {
    return caseInsensitive;
  }

  public void setCaseInsensitive(Boolean caseInsensitive) {
    this.caseInsensitive = caseInsensitive;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }


}
