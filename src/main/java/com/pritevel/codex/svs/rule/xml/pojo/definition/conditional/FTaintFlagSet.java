/*
 * Leaf condition whose only data is a taint flag, written as the taintFlag attribute of its
 * element.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

public class FTaintFlagSet implements FCondition {

    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "taintFlag")
    private String taintFlag;

    /**
     * Builds the condition straight from the given flag string without checking it.
     */
    public static FTaintFlagSet of(String taintFlag) {
        FTaintFlagSet fTaintFlagSet = new FTaintFlagSet();
        fTaintFlagSet.setTaintFlag(taintFlag);
        return fTaintFlagSet;
    }
}
