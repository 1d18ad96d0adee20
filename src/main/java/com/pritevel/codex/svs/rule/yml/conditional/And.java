/*
 * Conjunction node in a parsed condition tree. It reports the and key, which pairs it with FAnd
 * for conversion.
 */
package com.pritevel.codex.svs.rule.yml.conditional;

import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicCondition;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicConditionKey;

public class And extends LogicCondition {

    @Override
    public LogicConditionKey getLogicConditionKey() {
        return LogicConditionKey.and;
    }
}
