/*
 * Builds an XML condition comparing a constant argument with a value. Both fields are XML
 * attributes, and the static factory sets them in one call.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

/**
 * Checks that a constant argument equals the value; both are written as attributes.
 */
public class FConstantEq implements FCondition {
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "argument")
    private String argument;
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "value")
    private String value;

    /**
     * The index parameter fills the argument attribute; for example, of("0", "x") serializes as
     * argument="0" value="x".
     */
    public static FConstantEq of(String index, String value) {
        FConstantEq fConstantEq = new FConstantEq();
        fConstantEq.setArgument(index);
        fConstantEq.setValue(value);
        return fConstantEq;
    }
}
