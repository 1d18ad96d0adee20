/*
 * Extends the list form of a custom rule with its text fields and its YAML definition. Each member
 * is a private field with a plain getter and setter that stores and returns the value unchanged,
 * without checks, so any of them may be null.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A custom rule with its descriptions and definition.
 */
public class RuleDetail extends RuleSimpleInfo {

    private String specification;

    private String label;

    private String overview;

    private String detail;

    private String remediation;

    /**
     * 规则定义（YAML）
     */
    private String definition;

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    /**
     * Returns the YAML text exactly as stored; nothing here parses it, so a malformed definition
     * passes through this class unnoticed.
     */
    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
