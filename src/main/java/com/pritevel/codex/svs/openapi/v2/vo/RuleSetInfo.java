/*
 * Presents a rule set together with its rules for the open API. It holds identifying text, the
 * RuleSet entity's type enum, a creation time and the rule list, and every accessor passes its
 * value through unchanged.
 */
package com.pritevel.codex.svs.openapi.v2.vo;

import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.pojo.rule.RuleInfo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A rule set with its rules.
 */
@Schema(title = "规则集信息")
public class RuleSetInfo {
    /**
     * Held as a String, unlike the Integer ids of the other open API views.
     */
    @Schema(title = "规则集ID")
    private String id;

    @Schema(title = "规则集名称")
    private String name;

    @Schema(title = "规则仓库编码")
    private String repositoryCode;

    /**
     * Reuses the enum nested in the RuleSet entity, so changing that enum changes this view's
     * allowed values.
     */
    @Schema(title = "规则集类型")
    private RuleSet.RuleSetType ruleSetType;

    /**
     * LocalDateTime carries no time zone, so the value is shown as stored, with no offset.
     */
    @Schema(title = "创建时间")
    private LocalDateTime createTime;

    /**
     * The same list instance is kept and returned; null or empty lists are not replaced.
     */
    @Schema(title = "规则列表")
    private List<RuleInfo> rules;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRepositoryCode() {
        return repositoryCode;
    }

    public void setRepositoryCode(String repositoryCode) {
        this.repositoryCode = repositoryCode;
    }

    public RuleSet.RuleSetType getRuleSetType() {
        return ruleSetType;
    }

    public void setRuleSetType(RuleSet.RuleSetType ruleSetType) {
        this.ruleSetType = ruleSetType;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public List<RuleInfo> getRules() {
        return rules;
    }

    public void setRules(List<RuleInfo> rules) {
        this.rules = rules;
    }
}
