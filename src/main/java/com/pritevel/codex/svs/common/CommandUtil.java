/*
 * Thin wrapper that logs a command at debug level, runs it through Hutool and returns its output.
 */
package com.pritevel.codex.svs.common;

import cn.hutool.core.util.RuntimeUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandUtil {
    private static final Logger log = LoggerFactory.getLogger(CommandUtil.class);

    public static String executeForStd(String command) throws IOException, InterruptedException {
        log.debug("execute command:{}", command);

        // Hutool's RuntimeUtil runs the command and hands back the process output as one string.
        return RuntimeUtil.execForStr(command);
    }
}
