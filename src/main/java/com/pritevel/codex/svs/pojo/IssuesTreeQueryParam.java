/*
 * Holds the filters for building an issue tree: scope ids for the project version, task and
 * external category, a path, a login, status, severity, keyword and kind filters, two boolean
 * switches and an ordering mode. It is a plain mutable bean. Only the switches and the ordering
 * mode have defaults; every other field starts null.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.utils.tree.IssueTreeOrderMode;

public class IssuesTreeQueryParam {
    private String externalCategoryId;
    private Integer projectVersionId;
    private Integer taskId;
    private String path;
    private String login;
    private String status;
    /**
     * severity holds a single value as a Byte, while severities, status, keywords and kinds stay
     * raw strings that this class never splits or checks.
     */
    private Byte severity;
    private String severities;
    private String keywords;
    private String kinds;
    /**
     * Both flags are primitives initialised to false, so a query that omits them still reads
     * false, never null.
     */
    private boolean recursion = false;
    private boolean disableCategory = false;

    /**
     * orderMode starts as IssueTreeOrderMode.DEFAULT, so a query with no order given still has a
     * mode; calling setOrderMode(null) replaces it with null.
     */
    private IssueTreeOrderMode orderMode = IssueTreeOrderMode.DEFAULT;

    public boolean isDisableCategory() {
        return disableCategory;
    }

    public void setDisableCategory(boolean disableCategory) {
        this.disableCategory = disableCategory;
    }

    public Integer getProjectVersionId() {
        return projectVersionId;
    }

    public void setProjectVersionId(Integer projectVersionId) {
        this.projectVersionId = projectVersionId;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExternalCategoryId() {
        return externalCategoryId;
    }

    public void setExternalCategoryId(String externalCategoryId) {
        this.externalCategoryId = externalCategoryId;
    }

    public boolean isRecursion() {
        return recursion;
    }

    public void setRecursion(boolean recursion) {
        this.recursion = recursion;
    }

    public Byte getSeverity() {
        return severity;
    }

    public void setSeverity(Byte severity) {
        this.severity = severity;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSeverities() {
        return severities;
    }

    public void setSeverities(String severities) {
        this.severities = severities;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public IssueTreeOrderMode getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(IssueTreeOrderMode orderMode) {
        this.orderMode = orderMode;
    }
}
