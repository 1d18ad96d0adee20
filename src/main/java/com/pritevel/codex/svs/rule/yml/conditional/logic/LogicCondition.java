/*
 * Base for and, or and not nodes. Each holds an ordered child list and names its key. The
 * serializer uses that key to write the node back as a single-key object such as {"and": [...]},
 * the shape the deserializer reads.
 */
package com.pritevel.codex.svs.rule.yml.conditional.logic;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pritevel.codex.svs.rule.yml.YamlRuleTransporter;
import com.pritevel.codex.svs.rule.yml.conditional.Condition;

import java.io.IOException;
import java.util.List;

@JsonSerialize(using = LogicCondition.LogicConditionSerializer.class)
public abstract class LogicCondition implements Condition {

    private List<Condition> conditions;

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public abstract LogicConditionKey getLogicConditionKey();

    protected static class  LogicConditionSerializer extends JsonSerializer<LogicCondition> {
        @Override
        public void serialize(LogicCondition value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            List<Condition> conditionList = value.getConditions();
            ObjectMapper objectMapper = YamlRuleTransporter.getObjectMapper();
            ObjectNode objectNode = objectMapper.createObjectNode();
            // The shared mapper serializes children with their own annotated serializers, so
            // Expressions become their text and nested logic nodes recurse through this
            // serializer. For example, And[a eq `x`] is written as {"and": ["a eq `x`"]}.
            JsonNode conditionArrayNode = objectMapper.valueToTree(conditionList);
            objectNode.set(value.getLogicConditionKey().name(),conditionArrayNode);
            gen.writeObject(objectNode);
        }
    }
}
