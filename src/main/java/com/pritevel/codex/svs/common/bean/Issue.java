/*
 * Carries one vulnerability as a mutable bean: its location (file, line, package, class,
 * function), its rule identity (category, kingdom, rule GUID, instance id), descriptive text,
 * data-flow traces, three numeric scores and a textual severity. Each accessor only reads or
 * writes its field, with no defaults, copies or checks, so any value can be null until it is set.
 * Renaming a field or accessor therefore changes the key it appears under once the bean is turned
 * into a map.
 */
package com.pritevel.codex.svs.common.bean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * One vulnerability parsed from an FPR file. It is turned into a map with BeanUtil, so the
 * property names are the keys the result handler reads.
 */
public class Issue {
    private String category;
    private String kingdom;
    /**
     * The instance id is stored as given; nothing here enforces that it is unique across issues.
     */
    private String issueInstanceId;
    private String ruleGuid;
    /**
     * shortFileName and fileName are set independently; neither is derived from the other here.
     */
    private String shortFileName;
    private String fileName;
    /**
     * The line number is kept as text rather than a number, so it reaches the map exactly as it
     * was set.
     */
    private String lineNumber;
    private String snippetContent;
    private String packageName;
    private String className;
    private String functionName;
    private String recommendations;
    private String issueAbstract;
    private String description;
    /**
     * The outer list holds one entry per trace and each inner list holds one map per step of that
     * trace; the keys of each step map are whatever the code that builds the Issue puts there.
     */
    private List<List<Map<String, Object>>> traces;
    /**
     * The scores use BigDecimal, so fractional values keep their exact decimal digits instead of
     * being rounded as binary floating point.
     */
    private BigDecimal impact;
    private BigDecimal likelihood;
    private BigDecimal accuracy;
    /**
     * Severity is a separate string and is not computed here from impact, likelihood or accuracy,
     * so whoever builds the Issue must set it.
     */
    private String severity;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKingdom() {
        return kingdom;
    }

    public void setKingdom(String kingdom) {
        this.kingdom = kingdom;
    }

    public String getIssueInstanceId() {
        return issueInstanceId;
    }

    public void setIssueInstanceId(String issueInstanceId) {
        this.issueInstanceId = issueInstanceId;
    }

    public String getRuleGuid() {
        return ruleGuid;
    }

    public void setRuleGuid(String ruleGuid) {
        this.ruleGuid = ruleGuid;
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getSnippetContent() {
        return snippetContent;
    }

    public void setSnippetContent(String snippetContent) {
        this.snippetContent = snippetContent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public String getIssueAbstract() {
        return issueAbstract;
    }

    public void setIssueAbstract(String issueAbstract) {
        this.issueAbstract = issueAbstract;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * Issue.
     */
    public List<List<Map<String, Object>>> getTraces() {
        return traces;
    }

    public void setTraces(List<List<Map<String, Object>>> traces) {
        this.traces = traces;
    }

    public BigDecimal getImpact() {
        return impact;
    }

    public void setImpact(BigDecimal impact) {
        this.impact = impact;
    }

    public BigDecimal getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(BigDecimal likelihood) {
        this.likelihood = likelihood;
    }

    public BigDecimal getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(BigDecimal accuracy) {
        this.accuracy = accuracy;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }
}
