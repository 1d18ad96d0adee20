/*
 * Holds the top-level list of conditions and writes it as nested XML through a custom serializer.
 * Each list level opens one array and one object, then emits each condition under its
 * FConditionType constant name. Logic conditions recurse into their children. Leaf conditions are
 * handed to Jackson's default bean writing.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

@JsonDeserialize(using = FConditional.FConditionalDeserializer.class)
@JsonSerialize(using = FConditional.FConditionalSerializer.class)
public class FConditional {
    /**
     * Ordered top-level conditions. Each element's class must appear in FConditionType, or
     * serializing throws.
     */
    private List<FCondition> conditions;

    public static FConditional of(List<FCondition> conditions) {
        FConditional fConditional = new FConditional();
        fConditional.setConditions(conditions);
        return fConditional;
    }

    public List<FCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<FCondition> conditions) {
        this.conditions = conditions;
    }

    protected static class FConditionalDeserializer extends JsonDeserializer<FConditional> {
        @Override
        public FConditional deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
            // Consumes the subtree; conditionals are not read back
            ctxt.readTree(p);
            return null;
        }
    }

    protected static class FConditionalSerializer extends JsonSerializer<FConditional> {


        @Override
        public void serialize(FConditional value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            List<FCondition> conditionList = value.getConditions();
            writeConditionList((ToXmlGenerator) gen, conditionList);
        }

        /**
         * Each call opens its own array and object, so output nesting follows the depth of logic
         * conditions. For example, an And holding IsConstant and NameMatches writes the field And,
         * then a nested array and object with the fields IsConstant and NameMatches.
         */
        private static void writeConditionList(ToXmlGenerator gen, List<FCondition> conditionList) throws IOException {
            gen.writeStartArray();
            gen.writeStartObject();

            for (FCondition fCondition : conditionList) {
                Class<? extends FCondition> conditionClass = fCondition.getClass();
                // Because the match is on the exact class, a subclass of a listed condition class
                // is rejected here.
                FConditionType fConditionType = FConditionType.fromType(conditionClass);

                if (Objects.isNull(fConditionType)) {
                    throw new RuleTransformerException(conditionClass.getName() + " is not a ConditionType");
                }


                // Logic nodes never reach writeObject. Their children go through this method again
                // instead of their bean properties.
                if (fCondition instanceof FLogicCondition) {
                    gen.writeFieldName(fConditionType.name());

                    List<FCondition> nextConditions = ((FLogicCondition) fCondition).getConditions();
                    // Children are written only for a non-null list. An empty list still yields an
                    // empty nested array and object.
                    if (Objects.nonNull(nextConditions)) {
                        writeConditionList(gen, nextConditions);
                    }
                } else {
                    gen.writeFieldName(fConditionType.name());
                    // Leaf conditions serialize by their annotated properties. For example,
                    // FConstantMatches writes argument as an attribute and pattern as a child.
                    gen.writeObject(fCondition);
                }
            }

            gen.writeEndObject();
            gen.writeEndArray();
        }
    }
}
