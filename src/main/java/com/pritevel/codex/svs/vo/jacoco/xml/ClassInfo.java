/*
 * Binds one class element of a JaCoCo XML report to fields through Jackson XML annotations, along
 * with the method and counter elements nested under it.
 */
package com.pritevel.codex.svs.vo.jacoco.xml;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * A class element of a JaCoCo XML report; name is the VM name, e.g. com/example/Foo.
 */
public class ClassInfo {

    @JacksonXmlProperty(isAttribute = true)
    private String name;

    /**
     * localName maps the lowercase sourcefilename attribute onto this camel-case field. Its value
     * is a source file name such as Foo.java, which ties the class to the sourcefile element of
     * the same name in its package.
     */
    @JacksonXmlProperty(isAttribute = true, localName = "sourcefilename")
    private String sourceFileName;

    /**
     * With no wrapper, each method element directly inside class is added to this list. When there
     * are none, the field stays null.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "method")
    private List<MethodInfo> methods;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "counter")
    private List<Counter> counters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceFileName() {
        return sourceFileName;
    }

    public void setSourceFileName(String sourceFileName) {
        this.sourceFileName = sourceFileName;
    }

    public List<MethodInfo> getMethods() {
        return methods;
    }

    public void setMethods(List<MethodInfo> methods) {
        this.methods = methods;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public void setCounters(List<Counter> counters) {
        this.counters = counters;
    }
}
