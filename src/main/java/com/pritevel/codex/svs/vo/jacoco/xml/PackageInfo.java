/*
 * Maps one package element, which JaCoCo names in slash form such as com/example, with its
 * classes, its source files and its package totals as sibling lists.
 */
package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * A package element of a JaCoCo XML report.
 */
public class PackageInfo {

    @JacksonXmlProperty(isAttribute = true)
    private String name;

    /**
     * Each of the three lists takes its repeated child elements directly, with no wrapper. A
     * package without that kind of child leaves the list null.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "class")
    private List<ClassInfo> classes;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "sourcefile")
    private List<SourceFile> sourcefiles;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "counter")
    private List<Counter> counters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClassInfo> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassInfo> classes) {
        this.classes = classes;
    }

    /**
     * These accessors are named getSourcefiles and setSourcefiles after the field, not in the
     * camel case used elsewhere.
     */
    public List<SourceFile> getSourcefiles() {
        return sourcefiles;
    }

    public void setSourcefiles(List<SourceFile> sourcefiles) {
        this.sourcefiles = sourcefiles;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public void setCounters(List<Counter> counters) {
        this.counters = counters;
    }
}
