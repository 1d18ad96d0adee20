package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * A line element of a sourcefile: line number, missed/covered instructions and branches.
 */
public class LineInfo {

    /**
     * int fields, so an absent attribute reads as 0, unlike Counter where it reads as null.
     */
    @JacksonXmlProperty(isAttribute = true)
    public int nr;

    @JacksonXmlProperty(isAttribute = true)
    public int mi;

    @JacksonXmlProperty(isAttribute = true)
    public int ci;

    @JacksonXmlProperty(isAttribute = true)
    public int mb;

    @JacksonXmlProperty(isAttribute = true)
    public int cb;
}
