/*
 * Maps one sourcefile element: its file name, its per-line coverage and its totals.
 */
package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A sourcefile element of a JaCoCo XML report. Its JSON form is read back as vo.CoverageData.
 */
public class SourceFile {

    /**
     * Only the file name, e.g. Foo.java; the package path comes from the enclosing package
     * element.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String name;

    /**
     * Starts as an empty list, so a sourcefile element with no line children still gives an empty
     * list, unlike counters, which stays null.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "line")
    private List<LineInfo> lines = new ArrayList<>();

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "counter")
    private List<Counter> counters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LineInfo> getLines() {
        return lines;
    }

    public void setLines(List<LineInfo> lines) {
        this.lines = lines;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public void setCounters(List<Counter> counters) {
        this.counters = counters;
    }
}
