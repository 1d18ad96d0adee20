package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FSemanticRule;

/**
 * Semantic rule: function locator and conditions only, both handled by the base class.
 */
public class SemanticRule extends RuleDefinition<FSemanticRule> {

    @Override
    public void transformToFRuleDefinition(FSemanticRule fRuleDefinition) {
        // Nothing of its own to add.
    }
}
