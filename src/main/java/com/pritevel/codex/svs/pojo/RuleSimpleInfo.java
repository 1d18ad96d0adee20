/*
 * Describes one custom rule as the list shows it: identifiers, type, creator, domain, group and
 * subgroup, language, four BigDecimal scores, timestamps and status. RuleDetail extends this class
 * with its text fields and YAML definition, so any field added here also appears in the detail.
 * Each field is private, has a plain getter and setter, and may be null.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * A custom rule in the rule list.
 */
public class RuleSimpleInfo {

    /**
     * id and uid are separate strings; RuleSearchParam documents its keywords as a fuzzy match on
     * uid, not on id.
     */
    private String id;

    private String uid;

    private RuleType type;

    /**
     * creator and creatorName are stored independently, and setting one does not update the other.
     */
    private String creator;

    private String creatorName;

    private String domain;

    private String group;

    private String subgroup;

    /**
     * Kept as a plain String; nothing in this class resolves it to another object.
     */
    private String refId;

    private ProgrameLanguage language;

    /**
     * The four scores share the BigDecimal type. Compare them with compareTo, because equals also
     * checks scale, so 2.0 and 2.00 differ under equals.
     */
    private BigDecimal severity;

    private BigDecimal accuracy;

    private BigDecimal impact;

    private BigDecimal probability;

    /**
     * LocalDateTime carries no time zone or offset, unlike the java.util.Date fields elsewhere in
     * this package. It is immutable, so returning it hands out no shared mutable state.
     */
    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private RuleStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public RuleType getType() {
        return type;
    }

    public void setType(RuleType type) {
        this.type = type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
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

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public ProgrameLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ProgrameLanguage language) {
        this.language = language;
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

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Nullable enum; a missing status differs from every RuleStatus constant.
     */
    public RuleStatus getStatus() {
        return status;
    }

    public void setStatus(RuleStatus status) {
        this.status = status;
    }
}
