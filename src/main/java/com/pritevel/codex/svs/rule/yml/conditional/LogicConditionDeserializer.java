/*
 * Jackson deserializer that turns a YAML or JSON array of conditions into a Condition tree. Array
 * items are either strings, parsed as Expression leaves, or objects keyed by and, or, not. Each
 * key maps to a nested array handled by the same recursive parse. An unknown key or a non-array
 * value stops the parse with RuleTransformerException.
 */
package com.pritevel.codex.svs.rule.yml.conditional;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.yml.conditional.expression.Expression;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicCondition;
import com.pritevel.codex.svs.rule.yml.conditional.logic.LogicConditionKey;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class LogicConditionDeserializer extends JsonDeserializer<List<Condition>> {

    @Override
    public List<Condition> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
        // A missing, non-array or empty top-level node gives null rather than an empty list, so
        // callers must handle null.
        JsonNode conditionsNode = ctxt.readTree(p);
        if(Objects.isNull(conditionsNode) || !conditionsNode.isArray() || conditionsNode.isEmpty()){
            return null;
        }
        return parseConditions((ArrayNode) conditionsNode);
    }

    /**
     * Nested arrays may be empty and then give an empty list. An object with two keys yields two
     * logic nodes in field order. Items that are neither objects nor strings, such as numbers, are
     * ignored.
     */
    protected static List<Condition> parseConditions(ArrayNode conditionsNode) {
        List<Condition> conditionList = new LinkedList<>();
        conditionsNode.forEach(conditionNode -> {
            if (conditionNode.isObject()) {
                Iterator<String> it = conditionNode.fieldNames();
                while (it.hasNext()) {
                    String fieldName = it.next();
                    //连接条件
                    if (!LogicConditionKey.isConnectConditionKey(fieldName)) {
                        throw new RuleTransformerException("Invalid condition: " + fieldName);
                    }
                    // Cannot be null here, since the key passed the check above. Matching ignores
                    // case, so AND also works.
                    LogicConditionKey logicConditionKey = LogicConditionKey.from(fieldName);
                    LogicCondition logicCondition = logicConditionKey.createCondition();
                    JsonNode logicConditionNode = conditionNode.get(fieldName);
                    if (!logicConditionNode.isArray()) {
                        throw new RuleTransformerException("Invalid condition: " + fieldName);
                    }
                    List<Condition> conditions = parseConditions((ArrayNode) logicConditionNode);
                    logicCondition.setConditions(conditions);
                    conditionList.add(logicCondition);
                }
            } else if (conditionNode.isTextual()) {
                conditionList.add(Expression.parse(conditionNode.asText()));
            }
        });
        return conditionList;
    }
}
