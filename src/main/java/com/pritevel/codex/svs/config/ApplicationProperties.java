/*
 * Holds settings that Spring Boot binds from properties under the codex prefix, such as
 * codex.base-dir, codex.app-mode and codex.tools.lizard. Binding goes through the setters. Any
 * property left unset stays null, including the whole tools group.
 */
package com.pritevel.codex.svs.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "codex")
public class ApplicationProperties {
    private String baseDir;

    private String data;

    private Tools tools;

    private String pluginId;

    /**
     * Bound from a constant name, for example codex.app-mode=JFROG.
     */
    private AppMode appMode;

    private String assetsDir;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAssetsDir() {
        return assetsDir;
    }

    public void setAssetsDir(String assetsDir) {
        this.assetsDir = assetsDir;
    }

    public AppMode getAppMode() {
        return appMode;
    }

    public void setAppMode(AppMode appMode) {
        this.appMode = appMode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public Tools getTools() {
        return tools;
    }

    public void setTools(Tools tools) {
        this.tools = tools;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public enum AppMode {
        CODEX,
        JFROG,
        FPP,
    }

    /**
     * Nested group bound from codex.tools.cloc and codex.tools.lizard; each value is a plain
     * string taken as given, without checks.
     */
    public static class Tools {
        private String cloc;
        private String lizard;

        public String getCloc() {
            return cloc;
        }

        public void setCloc(String cloc) {
            this.cloc = cloc;
        }

        public String getLizard() {
            return lizard;
        }

        public void setLizard(String lizard) {
            this.lizard = lizard;
        }
    }
}
