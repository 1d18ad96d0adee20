/*
 * Holds report-generation settings bound from properties under codex.file, such as
 * codex.file.report-generate-cmd. As a @Configuration class it is a Spring bean in its own right.
 * Every value is a plain string taken as given, and any key left unset leaves its field null.
 */
package com.pritevel.codex.svs.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(value = "codex.file")
public class CodexFileConfiguration {

    /***
     * 报告工作路径
     */
    private String baseDir;

    /***
     * 生成报告的命令
     */
    private String reportGenerateCmd;

    /***
     * 生成报告的路径
     */
    private String reportGenerateDir;

    /***
     * 生成报告json文件的路径
     */
    private String reportLocation;

    /***
     * ejs模板文件路径
     */
    private String reportGenerateEjs;

    /***
     * js模板文件路径
     */
    private String reportGenerateJs;

    /**
     * Spring Boot binds each value through its setter, so removing a setter leaves that field
     * null.
     */
    public String getReportGenerateCmd() {
        return reportGenerateCmd;
    }

    public void setReportGenerateCmd(String reportGenerateCmd) {
        this.reportGenerateCmd = reportGenerateCmd;
    }

    /**
     * Read from codex.file.base-dir, a different key from codex.base-dir in ApplicationProperties,
     * so the two base directories can differ.
     */
    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getReportGenerateDir() {
        return reportGenerateDir;
    }

    public void setReportGenerateDir(String reportGenerateDir) {
        this.reportGenerateDir = reportGenerateDir;
    }

    public String getReportLocation() {
        return reportLocation;
    }

    public void setReportLocation(String reportLocation) {
        this.reportLocation = reportLocation;
    }

    public String getReportGenerateEjs() {
        return reportGenerateEjs;
    }

    public void setReportGenerateEjs(String reportGenerateEjs) {
        this.reportGenerateEjs = reportGenerateEjs;
    }

    public String getReportGenerateJs() {
        return reportGenerateJs;
    }

    public void setReportGenerateJs(String reportGenerateJs) {
        this.reportGenerateJs = reportGenerateJs;
    }
}
