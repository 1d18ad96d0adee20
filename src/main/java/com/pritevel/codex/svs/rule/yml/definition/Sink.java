/*
 * Holds the sink part of a TaintSink rule as it is read from YAML. The input arguments stay raw
 * text, and the conditions are built by a custom deserializer.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pritevel.codex.svs.rule.yml.conditional.Condition;
import com.pritevel.codex.svs.rule.yml.conditional.LogicConditionDeserializer;

import java.util.List;

/**
 * Sink part of a TaintSink rule: the input arguments and the taint conditions on them.
 */
public class Sink {
    /**
     * Kept as the unparsed text from YAML; nothing in this class interprets it.
     */
    private String inArgs;
    /**
     * LogicConditionDeserializer builds the Condition list in place of Jackson's default list
     * handling.
     */
    @JsonDeserialize(using = LogicConditionDeserializer.class)
    private List<Condition> conditions;

    public String getInArgs() {
        return inArgs;
    }

    public void setInArgs(String inArgs) {
        this.inArgs = inArgs;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }
}
