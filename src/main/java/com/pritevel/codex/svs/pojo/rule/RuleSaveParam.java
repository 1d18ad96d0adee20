/*
 * Carries a new rule for the repository named by repositoryCode, with its code, name, group,
 * Severity, overview and description. It shares its simple name with
 * com.pritevel.codex.svs.pojo.RuleSaveParam, so a class using both must qualify one of them.
 */
package com.pritevel.codex.svs.pojo.rule;

import com.pritevel.codex.svs.enums.Severity;

/**
 * Body of a new rule in a repository.
 */
public class RuleSaveParam {

    /**
     * Selects the target repository; nothing here checks that it is set or non-blank.
     */
    private String repositoryCode;

    private String code;

    private String name;

    private String group;

    /**
     * The Severity enum, unlike the BigDecimal severity of the custom rule classes, so only its
     * constants or null can be set.
     */
    private Severity severity;

    private String overview;

    private String description;

    public String getRepositoryCode() {
        return repositoryCode;
    }

    public void setRepositoryCode(String repositoryCode) {
        this.repositoryCode = repositoryCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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
