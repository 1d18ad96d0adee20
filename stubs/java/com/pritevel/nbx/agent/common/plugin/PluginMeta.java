/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: name and version of an
 * agent plugin jar.
 */
package com.pritevel.nbx.agent.common.plugin;

public class PluginMeta {

    private String name;

    private String version;

    public PluginMeta() {
    }

    public PluginMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
