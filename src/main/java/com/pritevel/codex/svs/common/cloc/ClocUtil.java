/*
 * Runs the cloc tool on a path through CommandUtil and turns its JSON output into a ClocModel. Any
 * failure is logged and yields a ClocModel built from null, whose getters return empty results.
 */
package com.pritevel.codex.svs.common.cloc;

import com.pritevel.codex.svs.common.CommandUtil;
import com.pritevel.codex.svs.common.JsonUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClocUtil {
    private static final Logger log = LoggerFactory.getLogger(ClocUtil.class);
    private final String baseCommand;

    public ClocUtil(String baseCommand) {
        this.baseCommand = baseCommand;
    }

    private String getClocCommand(String filePath) {
        // Requests JSON grouped both by file and by language, with quiet output. The path is
        // inserted as given, without quoting.
        return String.format("%s %s  --by-file-by-lang --json --quiet", baseCommand, filePath);
    }

    public ClocModel cloc(String filePath) {
        String command = getClocCommand(filePath);
        try {
            String stdOut = CommandUtil.executeForStd(command);
            // 跳过JSON之前的多余输出
            stdOut = stdOut.substring(stdOut.indexOf("{ \"by_file\" :"));
            return new ClocModel(JsonUtil.OBJECT_MAPPER.readTree(stdOut));
        } catch (IOException | InterruptedException | RuntimeException e) {
            log.error("执行cloc错误", e);
            return new ClocModel(null);
        }
    }
}
