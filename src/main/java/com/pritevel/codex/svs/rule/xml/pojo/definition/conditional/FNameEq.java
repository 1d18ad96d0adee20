/*
 * Builds an XML condition comparing a name with a value. Both fields are XML attributes, and the
 * static factory sets them in one call.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

/**
 * Checks that a name equals the value; attributes named like those of FNameMatches.
 */
public class FNameEq implements FCondition {
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "arguments")
    private String arguments;
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "value")
    private String value;

    /**
     * The index parameter fills the plural arguments attribute, unlike FConstantEq, which writes a
     * singular argument.
     */
    public static FNameEq of(String index, String value) {
        FNameEq fNameEq = new FNameEq();
        fNameEq.setArguments(index);
        fNameEq.setValue(value);
        return fNameEq;
    }
}
