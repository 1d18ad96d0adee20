/*
 * Leaf condition carrying a single argument reference as an XML attribute.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

public class FIsConstant implements FCondition {

    /**
     * The property is named arguments, but it is written as the singular argument attribute.
     */
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "argument")
    private String arguments;

    public static FIsConstant of(String index) {
        FIsConstant fIsConstant = new FIsConstant();

        fIsConstant.setArguments(index);

        return fIsConstant;
    }
}
