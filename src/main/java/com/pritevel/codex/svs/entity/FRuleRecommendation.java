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
 * One Recommendations element of a rule pack, filled by reflection from a map with the keys
 * recommendationId and recommendation; fields other than id must stay Strings.
 */
@Getter
@Setter
@Entity
@Table(name = "f_rule_recommendation")
public class FRuleRecommendation {
    /**
     * Comes from the database identity column; the reflective fill has no id key, so it stays null
     * until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String tenantId;
    /**
     * A String, like FRulePack.rulePackId, not the numeric id of a pack row.
     */
    private String rulePackId;
    private String recommendationId;
    @Column(columnDefinition = "text")
    private String recommendation;
}
