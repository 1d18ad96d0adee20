/*
 * Carries the editable fields of a rule (name, group, severity, overview and description). The
 * rule update copies each one onto the stored rule without a null check, so a field left null here
 * clears the stored value.
 */
package com.pritevel.codex.svs.pojo.rule;

import com.pritevel.codex.svs.enums.Severity;

/**
 * Body of an updated rule.
 */
public class RuleUpdateParam {

    private String name;

    private String group;

    /**
     * Severity is an enum, so a request value that is not one of its constants fails when the body
     * is bound.
     */
    private Severity severity;

    private String overview;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
