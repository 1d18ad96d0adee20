/*
 * Reads a structural rule from YAML and writes its one extra field, the predicate, onto the XML
 * rule definition.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FStructuralRule;

/**
 * Structural rule whose predicate text is passed through unchanged.
 */
public class StructuralRule extends RuleDefinition<FStructuralRule> {
    private String predicate;

    public String getPredicate() {
        return predicate;
    }

    public void setPredicate(String predicate) {
        this.predicate = predicate;
    }

    @Override
    public void transformToFRuleDefinition(FStructuralRule fRuleDefinition) {
        // Copies the predicate reference unchanged, so a null predicate in YAML gives a null
        // predicate in the XML definition.
        fRuleDefinition.setPredicate(this.predicate);
    }
}
