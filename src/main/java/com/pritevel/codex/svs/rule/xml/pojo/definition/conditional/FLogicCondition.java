/*
 * Base of FAnd, FOr and FNot. FConditional's serializer writes its child list recursively instead
 * of its bean properties.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import java.util.List;

public abstract class FLogicCondition implements FCondition {
    private List<FCondition> conditions;

    public List<FCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<FCondition> conditions) {
        this.conditions = conditions;
    }
}
