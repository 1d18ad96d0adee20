/*
 * Carries the editable parts of a custom rule: naming, four numeric scores, language, text fields,
 * the YAML definition and status. It mirrors fields of RuleSimpleInfo and RuleDetail but does not
 * extend them, so a field added there does not appear here. It shares its simple name with
 * com.pritevel.codex.svs.pojo.rule.RuleSaveParam, so a class using both must qualify one.
 * Accessors do no validation, and any field may be null.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.rule.RuleStatus;

import java.math.BigDecimal;

/**
 * Body of an updated custom rule.
 */
public class RuleSaveParam {

    private String name;

    private String domain;

    private String group;

    private String subgroup;

    /**
     * Scores are BigDecimal, so equals also compares scale: 1.0 and 1.00 are not equal, while
     * compareTo treats them as the same number.
     */
    private BigDecimal severity;

    private BigDecimal accuracy;

    private BigDecimal impact;

    /**
     * No relation between probability, impact and severity is computed or enforced here; each is
     * stored as given.
     */
    private BigDecimal probability;

    /**
     * Uses the ProgrameLanguage enum, unlike the String language of RuleEditroPOJO, so only its
     * constants or null can be set.
     */
    private ProgrameLanguage language;

    private String specification;

    private String label;

    private String overview;

    private String detail;

    private String remediation;

    /**
     * 规则定义（YAML）
     */
    private String definition;

    /**
     * Null when the body leaves it out, which differs from every RuleStatus constant.
     */
    private RuleStatus status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(String subgroup) {
        this.subgroup = subgroup;
    }

    public BigDecimal getSeverity() {
        return severity;
    }

    public void setSeverity(BigDecimal severity) {
        this.severity = severity;
    }

    public BigDecimal getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(BigDecimal accuracy) {
        this.accuracy = accuracy;
    }

    public BigDecimal getImpact() {
        return impact;
    }

    public void setImpact(BigDecimal impact) {
        this.impact = impact;
    }

    public BigDecimal getProbability() {
        return probability;
    }

    public void setProbability(BigDecimal probability) {
        this.probability = probability;
    }

    public ProgrameLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ProgrameLanguage language) {
        this.language = language;
    }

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

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public RuleStatus getStatus() {
        return status;
    }

    public void setStatus(RuleStatus status) {
        this.status = status;
    }
}
