/*
 * Runs the external lizard command on a path, reads its CSV output from standard output, and maps
 * each row to a LizardModel of size and complexity figures for one function. analyze builds the
 * command line with getLizardCommand, runs it through CommandUtil, and passes the output to
 * parseOutput. A failure while running or parsing never reaches the caller: it is logged and an
 * empty list is returned.
 */
package com.pritevel.codex.svs.common.lizard;

import com.pritevel.codex.svs.common.CommandUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lizard分析工具
 */
public class LizardUtil {
    private static final Logger log = LoggerFactory.getLogger(LizardUtil.class);
    /**
     * Text placed before the options on the command line, such as the lizard executable.
     */
    private final String baseCommand;

    public LizardUtil(String baseCommand) {
        this.baseCommand = baseCommand;
    }

    /**
     * 获取执行命令
     *
     * @param filePath 文件路径
     * @return 命令行
     */
    public String getLizardCommand(String filePath) {
        // Example: base "lizard" and path /src give "lizard -End -t 1 --csv /src"; the --csv
        // option produces the layout that parseOutput reads by column index.
        return String.format("%s -End -t 1 --csv %s",
                this.baseCommand,
                filePath
        );
    }

    /**
     * 分析文件的函数复杂度
     */
    public List<LizardModel> analyze(String filePath) {
        String command = getLizardCommand(filePath);
        try {
            String stdOut = CommandUtil.executeForStd(command);
            return parseOutput(stdOut, filePath);
        } catch (IOException | InterruptedException | RuntimeException e) {
            log.error("执行lizard错误", e);
            return Collections.emptyList();
        }
    }

    /**
     * 解析结果
     *
     * @param stdOut 字符串
     * @return 结果
     */
    private static List<LizardModel> parseOutput(String stdOut, String filePath) {
        // No output means no functions, so an empty list is returned without parsing.
        if (StringUtils.isBlank(stdOut)) {
            return Collections.emptyList();
        }
        List<LizardModel> result = new LinkedList<>();
        // CSVFormat.DEFAULT uses no header, so every line is a data row read by index 0 to 11. A
        // row with fewer columns throws; the exception is wrapped and makes analyze drop the whole
        // result.
        try (CSVParser parser = CSVParser.parse(stdOut, CSVFormat.DEFAULT)) {
            parser.forEach(record -> {
                LizardModel lizardModel = new LizardModel();
                lizardModel.setnLoc(parseStrToIntSafe(record.get(0)));
                lizardModel.setCnn(parseStrToIntSafe(record.get(1)));
                lizardModel.setToken(parseStrToIntSafe(record.get(2)));
                lizardModel.setParam(parseStrToIntSafe(record.get(3)));
                lizardModel.setLength(parseStrToIntSafe(record.get(4)));
                lizardModel.setLocation(record.get(5));
                // Stored relative to the analysed path: for /src and a row path /src/a/b.c it
                // becomes a/b.c. Mixing absolute and relative paths throws, which also empties the
                // whole result.
                lizardModel.setFilepath(String.valueOf(Path.of(filePath).relativize(Path.of(record.get(6)))));
                lizardModel.setFunction(record.get(7));
                lizardModel.setFunctionDef(record.get(8));
                lizardModel.setStartLine(parseStrToIntSafe(record.get(9)));
                lizardModel.setEndLine(parseStrToIntSafe(record.get(10)));
                lizardModel.setMaxNestedStructures(parseStrToIntSafe(record.get(11)));
                result.add(lizardModel);
            });
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 安全转换类型
     *
     * @param str 字符串类型
     * @return 结果，默认为 0
     */
    private static int parseStrToIntSafe(String str) {
        // "42" gives 42. Null, "", " 5" or a number beyond int range gives 0, because parseInt
        // neither trims nor accepts overflow.
        try {
            return Integer.parseInt(str);
        } catch (Exception ignored) {
        }
        return 0;
    }

}
