/*
 * Collects the optional filters and the ordering for the issue tree of one operation. Every filter
 * is text or boxed and is null when absent. Only recursion and orderMode have defaults, false and
 * IssueTreeOrderMode.DEFAULT, so a request that sets neither gets those values.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.utils.tree.IssueTreeOrderMode;

/**
 * Filter and ordering options of the issue tree of one operation; like IssuesTreeQueryParam without
 * the version, task and category switches.
 */
public class IssuesTreeQueryParamForOperation {

    private String externalCategoryId;

    private String path;

    private String login;

    /**
     * 处理状态，多个以逗号隔开
     */
    private String status;

    /**
     * A single severity and the comma-separated severities can both be set at once; this class
     * neither merges them nor checks one against the other.
     */
    private Byte severity;

    /**
     * 缺陷等级，多个以逗号隔开
     */
    private String severities;

    private String keywords;

    private String kinds;

    /**
     * false returns the nodes at the path without their children.
     */
    private boolean recursion = false;

    private IssueTreeOrderMode orderMode = IssueTreeOrderMode.DEFAULT;

    public String getExternalCategoryId() {
        return externalCategoryId;
    }

    public void setExternalCategoryId(String externalCategoryId) {
        this.externalCategoryId = externalCategoryId;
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

    /**
     * Returns the raw comma-separated text, such as "1,3". Splitting and trimming are left to the
     * caller, and empty items such as those in "1,,3" are not rejected here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Byte getSeverity() {
        return severity;
    }

    public void setSeverity(Byte severity) {
        this.severity = severity;
    }

    public String getSeverities() {
        return severities;
    }

    public void setSeverities(String severities) {
        this.severities = severities;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    /**
     * The field is a primitive boolean, so the getter takes the "is" prefix and the property is
     * still named recursion.
     */
    public boolean isRecursion() {
        return recursion;
    }

    public void setRecursion(boolean recursion) {
        this.recursion = recursion;
    }

    public IssueTreeOrderMode getOrderMode() {
        return orderMode;
    }

    /**
     * Accepts null, which overwrites the DEFAULT mode set when the object was created.
     */
    public void setOrderMode(IssueTreeOrderMode orderMode) {
        this.orderMode = orderMode;
    }
}
