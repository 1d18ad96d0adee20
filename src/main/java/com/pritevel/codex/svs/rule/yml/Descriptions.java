package com.pritevel.codex.svs.rule.yml;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FDescription;

/**
 * Description texts of a rule; YAML keys format-version, overview, detail and remediation.
 */
public class Descriptions {

  /**
   * Only the YAML reader sets this, and nothing in this class reads it.
   */
  private String formatVersion;

  private String overview;

  private String detail;

  private String remediation;

  /**
   * overview becomes Abstract, detail Explanation and remediation Recommendations; formatVersion
   * has no place in the XML description.
   */
  public FDescription transformToFDescription() {
    // Null fields are passed on as null, so a missing YAML key leaves the matching FDescription
    // field unset.
    FDescription fDescription = new FDescription();
    fDescription.setAbstractContent(overview);
    fDescription.setExplanation(detail);
    fDescription.setRecommendations(remediation);
    return fDescription;
  }

  public String getFormatVersion() {
    return formatVersion;
  }

  public void setFormatVersion(String formatVersion) {
    this.formatVersion = formatVersion;
  }

  public String getOverview() {
    return overview;
  }

  public void setOverview(String overview) {
    this.overview = overview;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public String getRemediation() {
    return remediation;
  }

  public void setRemediation(String remediation) {
    this.remediation = remediation;
  }
}
