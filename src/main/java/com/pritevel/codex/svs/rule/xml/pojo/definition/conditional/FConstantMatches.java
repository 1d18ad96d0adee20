/*
 * Leaf condition pairing an argument reference, written as the argument attribute, with a pattern
 * written as an ordinary child property.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

public class FConstantMatches implements FCondition {
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "argument")
    private String argument;
    @Getter
    @Setter
    private String pattern;

    /**
     * The index parameter is stored as the argument attribute value.
     */
    public static FConstantMatches of(String index, String pattern) {
        FConstantMatches fConstantMatches = new FConstantMatches();
        fConstantMatches.setArgument(index);
        fConstantMatches.setPattern(pattern);
        return fConstantMatches;
    }
}
