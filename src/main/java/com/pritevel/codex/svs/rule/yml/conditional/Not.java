/*
 * Negation node in a parsed condition tree. It reports the not key, which pairs it with FNot for
 * conversion.
 */
package com.pritevel.codex.svs.rule.yml.conditional;

import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicCondition;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicConditionKey;

public class Not extends LogicCondition {
    @Override
    public LogicConditionKey getLogicConditionKey() {
        return LogicConditionKey.not;
    }
}
