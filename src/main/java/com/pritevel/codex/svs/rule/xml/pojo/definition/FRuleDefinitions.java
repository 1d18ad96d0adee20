/*
 * Wraps a list of rule definitions and supplies its own Jackson XML reading and writing. Reading
 * takes the whole element as a tree and keeps only children named StructuralRule, in any letter
 * case. Each of those children is converted through the shared mapper from XmlRuleTransformer.
 * Writing walks the list in order and emits each rule under the element name that its RuleType
 * gives.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.xml.XmlRuleTransformer;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

@JsonDeserialize(using = FRuleDefinitions.RuleDefinitionJsonDeserializer.class)
@JsonSerialize(using = FRuleDefinitions.RuleDefinitionJsonSerializer.class)
public class FRuleDefinitions {

    /**
     * May be null or empty, and in either case the serializer writes nothing.
     */
    private List<FRuleDefinition> ruleDefinitions;

    public FRuleDefinitions(List<FRuleDefinition> ruleDefinitions) {
        this.ruleDefinitions = ruleDefinitions;
    }

    public static FRuleDefinitions of(List<FRuleDefinition> ruleDefinitions) {
        return new FRuleDefinitions(ruleDefinitions);
    }

    public List<FRuleDefinition> getRuleDefinitions() {
        return ruleDefinitions;
    }

    public void setRuleDefinitions(List<FRuleDefinition> ruleDefinitions) {
        this.ruleDefinitions = ruleDefinitions;
    }


    protected static class RuleDefinitionJsonDeserializer extends JsonDeserializer<FRuleDefinitions> {

        @Override
        public FRuleDefinitions deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
            // Consumes the element's whole subtree. Field names are its child element names.
            JsonNode root = ctxt.readTree(p);
            List<FRuleDefinition> result = new LinkedList<>();
            Iterator<String> it = root.fieldNames();
            while (it.hasNext()) {
                String ruleType = it.next();

                // Any other child name is skipped silently, so only structural rules come back
                // from a read. Matching ignores case, so structuralrule also counts.
                if (ruleType.equalsIgnoreCase("StructuralRule")) {
                    JsonNode jsonNode = root.get(ruleType);
                    // A repeated element arrives as an array and a single rule as one object node,
                    // so both yield entries.
                    Iterable<JsonNode> ruleNodes = jsonNode.isArray() ? jsonNode : Collections.singletonList(jsonNode);
                    for (JsonNode ruleNode : ruleNodes) {
                        // Each node becomes one entry, appended in document order.
                        FStructuralRule structuralRule = XmlRuleTransformer.getObjectMapper().treeToValue(ruleNode, FStructuralRule.class);
                        result.add(structuralRule);
                    }
                }
            }
            return FRuleDefinitions.of(result);
        }
    }

    protected static class RuleDefinitionJsonSerializer extends JsonSerializer<FRuleDefinitions> {

        public boolean isUnwrappingSerializer() {
            return true;
        }

        @Override
        public void serialize(FRuleDefinitions ruleDefinitions, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            // The cast throws ClassCastException for a non-XML generator, so this serializer works
            // only through an XML mapper.
            ToXmlGenerator toXmlGenerator = (ToXmlGenerator) gen;
            // A null or empty list returns before any start token, so no array or object is
            // opened.
            if (ObjectUtils.isEmpty(ruleDefinitions.getRuleDefinitions())) {
                return;
            }
            // There is one array holding one object, and every rule becomes a named field of that
            // single object. For example, two structural rules give two sibling StructuralRule
            // fields.
            toXmlGenerator.writeStartArray();
            toXmlGenerator.writeStartObject();
            for (FRuleDefinition value : ruleDefinitions.getRuleDefinitions()) {
                Class<? extends FRuleDefinition> ruleClazz = value.getClass();
                // The lookup uses the exact runtime class. If RuleType maps no constant, the whole
                // write stops with a RuntimeException after earlier rules have already been
                // written.
                RuleType ruleType = RuleType.valueOfFClass(ruleClazz);
                if (Objects.isNull(ruleType)) {
                    throw new RuntimeException("Unsupported rule type: " + ruleClazz.getName());
                }

                toXmlGenerator.writeFieldName(ruleType.getFName());
                // Delegates to the rule's own bean serialization, such as FStructuralRule's CDATA
                // predicate.
                toXmlGenerator.writeObject(value);
            }

            toXmlGenerator.writeEndObject();
            toXmlGenerator.writeEndArray();
        }
    }
}
