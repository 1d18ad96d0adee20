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
 * One Explanation element of a rule pack, filled by reflection from a map with the keys
 * explanationId and explanation; fields other than id must stay Strings.
 */
@Getter
@Setter
@Entity
@Table(name = "f_rule_explanation")
public class FRuleExplanation {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * tenantId and rulePackId are not keys of the source map, so the reflective fill leaves them
     * unset.
     */
    private String tenantId;
    private String rulePackId;
    private String explanationId;
    @Column(columnDefinition = "text")
    private String explanation;
}
