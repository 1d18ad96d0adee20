package com.pritevel.codex.svs.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 规则包. Filled by reflection from the rule pack XML (ParsingRulesServiceImpl.toObject matches
 * XML keys to the declared field names, ignoring case), so the field names (SKU, Notes) and the
 * String types matter and no other field may be declared here.
 */
@Getter
@Setter
@Entity
@Table(name = "f_rule_pack")
public class FRulePack {
    /**
     * No generator is declared, so the id must be assigned before the row is saved, unlike the
     * identity ids of most other entities.
     */
    @Id
    private String id;
    private String tenantId;
    private String rulePackId;
    private String name;
    private String language;
    @Column(columnDefinition = "text")
    private String description;
    private String version;
    private String ruleVersion;
    private String ruleMinimumSca;
    private String locale;
    private String xmlns;
    private String xmlnsMask;
    private String SKU;
    /**
     * longtext rather than text, so notes longer than a text column allows still fit.
     */
    @Column(columnDefinition = "longtext")
    private String Notes;
    private Boolean activated;
    private Integer isBuiltin;
    private Integer enable;
}
