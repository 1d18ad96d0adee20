package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * A counter element: type is INSTRUCTION, BRANCH, LINE, COMPLEXITY, METHOD or CLASS.
 */
public class Counter {

    /**
     * Integers, so an absent attribute reads as null rather than 0.
     */
    @JacksonXmlProperty(isAttribute = true)
    public String type;

    @JacksonXmlProperty(isAttribute = true)
    public Integer missed;

    @JacksonXmlProperty(isAttribute = true)
    public Integer covered;
}
