/*
 * Maps one method element: its name, its descriptor and its line attribute, plus the counters
 * listed under it.
 */
package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * A method element of a JaCoCo XML report.
 */
public class MethodInfo {

    @JacksonXmlProperty(isAttribute = true)
    private String name;

    /**
     * Holds the JVM method descriptor, e.g. (Ljava/lang/String;)V, which tells apart overloads
     * with the same name.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String desc;

    /**
     * Boxed, so a method element without a line attribute reads as null rather than 0.
     */
    @JacksonXmlProperty(isAttribute = true)
    private Integer line;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "counter")
    private List<Counter> counters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getLine() {
        return line;
    }

    public void setLine(Integer line) {
        this.line = line;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public void setCounters(List<Counter> counters) {
        this.counters = counters;
    }
}
