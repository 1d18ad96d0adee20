package com.pritevel.codex.svs.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One Description element of a rule pack. ParsingRulesServiceImpl fills the fields by reflection
 * (matched by name, skipping id and rulePackId), so every field besides id is a String and no
 * other fields may be added.
 */
@Getter
@Setter
@Entity
@Table(name = "f_rule_description")
public class FRuleDescription {
    /**
     * This is the only non-String field; the reflective fill skips id, so its type does no harm
     * there.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String tenantId;
    /**
     * This is set by the caller, not taken from the Description element; the reflective fill skips
     * it.
     */
    private String rulePackId;
    /** The id attribute of the Description element. */
    private String descriptionId;
    /** The Abstract element, as XML. */
    @Column(columnDefinition = "text")
    private String abstracts;
    @Column(columnDefinition = "text")
    private String explanation;
    @Column(columnDefinition = "text")
    private String recommendations;
    /** The References element, as XML; the column name is a reserved word. */
    @Column(name = "`references`", columnDefinition = "text")
    private String references;
    /** The Tips element, as XML. */
    @Column(columnDefinition = "text")
    private String tips;
}
