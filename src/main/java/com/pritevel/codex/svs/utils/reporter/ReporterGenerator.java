/*
 * Builds report files by writing JSON data under a per-uid directory and running an external
 * command that renders it with a template and a script. The configuration setter fixes the paths,
 * and each generate call then builds the command line, writes the JSON, runs the process and waits
 * for it to end. A non-zero exit code becomes a RuntimeException carrying the command output;
 * otherwise the path of the rendered file is returned.
 */
package com.pritevel.codex.svs.utils.reporter;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.RuntimeUtil;

import com.pritevel.codex.svs.config.CodexFileConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReporterGenerator {

    private static final Logger log = LoggerFactory.getLogger(ReporterGenerator.class);

    // 脚本
    private Path reporterCommand;
    // js文件
    private Path logicJsFile;
    // ejs模板文件
    private Path ejsFile;

    /**
     * Base directory; each generate call works inside its own uid subdirectory below it.
     */
    private Path dataDirPath;

    @Autowired
    public void setCodexFileConfiguration(CodexFileConfiguration codexFileConfiguration) {
        ejsFile = Path.of(codexFileConfiguration.getReportGenerateDir());
        dataDirPath = Path.of(codexFileConfiguration.getReportLocation());
        logicJsFile = Path.of(codexFileConfiguration.getReportGenerateJs());
        ejsFile = Path.of(codexFileConfiguration.getReportGenerateEjs());
        reporterCommand = Path.of(codexFileConfiguration.getReportGenerateCmd());
    }


    public Path getDataDirPath() {
        return dataDirPath;
    }


    public Path generate(String uid, String reportName, String jsonData, ReportFileType reportFileType) throws IOException, InterruptedException {
        return generate(uid, reportName, jsonData, reportFileType, null);
    }

    /**
     * Example: uid "u1" and reportName "r" give the arguments <dataDir>/u1/r.json,
     * <dataDir>/u1/r.html, the template, the script and the type argument, in that fixed order,
     * followed by any extra arguments.
     */
    public Path generate(String uid, String reportName, String jsonData, ReportFileType reportFileType, String[] externalArgs) throws IOException, InterruptedException {
        Path dataDir = dataDirPath.resolve(uid).toAbsolutePath();
        Path htmlFile = dataDir.resolve(reportName + ".html").toAbsolutePath();
        Path jsonFile = dataDir.resolve(reportName + ".json").toAbsolutePath();
        List<String> command = new LinkedList<>();
        command.add(reporterCommand.toString());
        command.add(jsonFile.toString());
        command.add(htmlFile.toString());
        command.add(ejsFile.toString());
        command.add(logicJsFile.toString());
        command.add(reportFileType.getArg());
        if (ObjectUtils.isNotEmpty(externalArgs)) {
            command.addAll(Arrays.asList(externalArgs));
        }
        // The uid directory must exist before the JSON is written; createDirectories also makes
        // missing parents.
        if (!Files.exists(dataDir)) {
            Files.createDirectories(dataDir);
        }
        // Overwrites JSON left by an earlier run with the same uid and report name.
        Files.writeString(jsonFile, jsonData);
        log.info("generate report:{}", StringUtils.join(command, " "));
        Process process = RuntimeUtil.exec(command.toArray(String[]::new));
        // Output is drained before waitFor so the child cannot stall on a full output pipe; the
        // text also goes into the failure message.
        String commandOutput = IoUtil.readUtf8(process.getInputStream());
        int result = process.waitFor();
        if (result != 0) {
            throw new RuntimeException("Report generation failed with exit code :" + result + " output：" + commandOutput);
        }
        // The result is named by the type's suffix, which need not match the .html path handed to
        // the command.
        return dataDir.resolve(reportName + reportFileType.getSuffix()).toAbsolutePath();
    }

}
