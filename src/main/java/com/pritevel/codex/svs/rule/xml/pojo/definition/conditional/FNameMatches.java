/*
 * Leaf condition shaped like FConstantMatches, but its reference attribute is named arguments,
 * plural.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

public class FNameMatches implements FCondition {
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "arguments")
    private String arguments;
    @Getter
    @Setter
    private String pattern;

    /**
     * The index parameter becomes the arguments attribute, and the pattern becomes a child
     * property.
     */
    public static FNameMatches of(String index, String pattern) {
        FNameMatches fNameMatches = new FNameMatches();
        fNameMatches.setArguments(index);
        fNameMatches.setPattern(pattern);
        return fNameMatches;
    }
}
