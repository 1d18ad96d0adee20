package com.pritevel.codex.svs.rule.yml.conditional.expression;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pritevel.codex.svs.rule.yml.conditional.Condition;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * A leaf condition of the form "variable operator [value]". It is written out as the original
 * text, the plain string the deserializers read back.
 */
@JsonSerialize(using = Expression.ExpressionSerializer.class)
@JsonDeserialize(using = Expression.ExpressionDeserializer.class)
public class Expression implements Condition {
    /**
     * example:
     * $value eq `f100`
     * message eq
     */
    private String expression;
    private Operator operator;
    private String variable;
    private String value;

    /**
     * Splits on single spaces, so extra spaces create empty tokens and shift positions. The third
     * token is the rest of the text, so a value may hold spaces. The operator is
     * case-insensitive, so "EQ" becomes eq.
     */
    public static Expression parse(String expression) {
        if (StringUtils.isBlank(expression)) {
            throw new ExpressionParseException("expression must not be blank");
        }
        String[] expressionSplit = expression.split(" ", 3);
        // Two tokens are enough: operators such as is_constant take no value, in which case value
        // stays null.
        if (expressionSplit.length < 2) {
            throw new ExpressionParseException("expression must be like 'variable operator value'");
        }
        Expression expr = new Expression();
        String operatorLowerCase = expressionSplit[1].toLowerCase();
        try {
            Operator operator = Operator.valueOf(operatorLowerCase);
            expr.setOperator(operator);
        }catch (IllegalArgumentException ignored){
            throw new ExpressionParseException("operator must be one of " + Arrays.toString(Operator.values()) + " but found " + operatorLowerCase);
        }
        expr.setVariable(expressionSplit[0]);
        // The value is stored without its backticks, e.g. "`f100`" becomes "f100".
        if (expressionSplit.length >= 3) {
            expr.setValue(parseValue(expressionSplit[2]));
        }
        // The raw text is kept so that serialization reproduces the input exactly rather than
        // rebuilding it from the parts.
        expr.setExpression(expression);
        return expr;
    }

    /**
     * Drops a leading and a trailing backtick: "`f100`" becomes "f100", a plain "100" stays. A
     * blank token yields "".
     */
    private static String parseValue(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }
        return StringUtils.removeEnd(StringUtils.removeStart(value, "`"), "`");
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpression() {
        return expression;
    }
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * Writes only the raw expression text. Operator, variable and value are rebuilt by parse on
     * read.
     */
    public static class ExpressionSerializer extends JsonSerializer<Expression>{

        @Override
        public void serialize(Expression value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeString(value.getExpression());
        }
    }

    /**
     * Reads a plain string. A blank string yields null instead of an exception.
     */
    public static class ExpressionDeserializer extends JsonDeserializer<Expression>{

        @Override
        public Expression deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
           String expression = ctxt.readValue(p, String.class);
           if(StringUtils.isNotBlank(expression)){
               return parse(expression);
           }
           return null;
        }
    }

}
