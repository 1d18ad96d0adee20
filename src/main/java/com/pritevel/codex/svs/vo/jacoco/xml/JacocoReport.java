/*
 * Maps the top of a JaCoCo XML report: its name attribute, its package elements and the counters
 * that total the whole report.
 */
package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.List;

/**
 * Root element (report) of a JaCoCo XML report.
 */
@JacksonXmlRootElement(localName = "report")
public class JacocoReport {

    @JacksonXmlProperty(isAttribute = true)
    private String name;

    /**
     * useWrapping is false because package elements repeat directly under report. An absent list
     * leaves the field null, so check it before iterating.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "package")
    private List<PackageInfo> packages;

    /**
     * Only the counters directly under report land here; nested counters go to their own elements.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "counter")
    private List<Counter> counters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PackageInfo> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public void setCounters(List<Counter> counters) {
        this.counters = counters;
    }
}
