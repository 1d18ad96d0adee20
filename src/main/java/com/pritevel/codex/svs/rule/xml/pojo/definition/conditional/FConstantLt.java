package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

/**
 * Checks that a constant argument is less than the value; both are written as attributes.
 */
public class FConstantLt implements FCondition {
    /**
     * The attribute is argument, singular, whereas FNameEq writes arguments. Keep the names apart
     * when copying between condition classes.
     */
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "argument")
    private String argument;
    @Getter
    @Setter
    @JacksonXmlProperty(isAttribute = true, localName = "value")
    private String value;

    /**
     * index is stored as the argument attribute text.
     */
    public static FConstantLt of(String index, String value) {
        FConstantLt fConstantLt = new FConstantLt();
        fConstantLt.setArgument(index);
        fConstantLt.setValue(value);
        return fConstantLt;
    }
}
