/*
 * Description block of a rule: a ref attribute plus three text elements wrapped in CDATA and
 * written in a fixed order.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class FDescription {

  @JacksonXmlProperty(isAttribute = true, localName = "ref")
  private String ref;

  /**
   * Since abstract is a Java keyword, the field has another name and the element name Abstract is
   * given explicitly; CDATA keeps characters such as < and & unescaped.
   */
  @JacksonXmlProperty(localName = "Abstract")
  @JacksonXmlCData
  @JsonProperty(index = 1)
  private String abstractContent;

  /**
   * Index values 1 to 3 fix the element order as Abstract, Explanation, Recommendations, whatever
   * the field order.
   */
  @JacksonXmlCData
  @JsonProperty(index = 2)
  private String explanation;

  @JacksonXmlCData
  @JsonProperty(index = 3)
  private String recommendations;

  public String getAbstractContent() {
    return abstractContent;
  }

  public void setAbstractContent(String abstractContent) {
    this.abstractContent = abstractContent;
  }

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    this.explanation = explanation;
  }

  public String getRecommendations() {
    return recommendations;
  }

  public void setRecommendations(String recommendations) {
    this.recommendations = recommendations;
  }

  public String getRef() {
    return ref;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }


}
