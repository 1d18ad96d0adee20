/*
 * Runs PMD's copy-paste detector over a directory or a single file and turns each reported
 * duplicate into a CpdResult holding the duplicated line count, a code fragment and one CpdFile
 * per place the code appears. cpdExecute builds the configuration with buildCPDConfiguration, runs
 * the analysis, and fills its result list inside the report callback. relativePath turns each
 * reported file path into one relative to the absolute target path.
 */
package com.pritevel.codex.svs.common.cpd;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pmd.cpd.CPDConfiguration;
import net.sourceforge.pmd.cpd.CpdAnalysis;
import net.sourceforge.pmd.lang.document.Chars;
import net.sourceforge.pmd.lang.document.FileLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpdUtil {
    private static final Logger log = LoggerFactory.getLogger(CpdUtil.class);

    /**
     * 构建 CPD 配置
     *
     * @param targetPath 目标路径（可以是目录或单个文件）
     * @return CPD 配置
     */
    public CPDConfiguration buildCPDConfiguration(String targetPath) {

        CPDConfiguration config = new CPDConfiguration();

        // CPD measures tile size in tokens, so only duplicates of at least 100 tokens are
        // reported; a lower value reports more and smaller matches.
        config.setMinimumTileSize(100);

        config.addInputPath(Path.of(targetPath));

        return config;
    }

    /**
     * 执行 CPD 代码重复分析
     * 
     * @param targetPath 目标路径（可以是目录或单个文件）
     * @return 重复代码结果列表
     */
    public List<CpdResult> cpdExecute(String targetPath) {
        // Made absolute because Path.relativize throws when one path is absolute and the other is
        // not; relativePath then falls back to an empty path.
        Path sourceDir = Path.of(targetPath).toAbsolutePath();

        CPDConfiguration configuration = buildCPDConfiguration(targetPath);
        List<CpdResult> cpdResultList = new ArrayList<>();
        try (CpdAnalysis cpdAnalysis = CpdAnalysis.create(configuration)) {
            cpdAnalysis.performAnalysis(cpdReport -> {
                cpdReport.getMatches().forEach(match -> {
                    CpdResult cpdResult = new CpdResult();
                    cpdResult.setTotalLines(String.valueOf(match.getLineCount()));


                    List<CpdResult.CpdFile> cpdFileList = new ArrayList<>();
                    // Each mark is one occurrence of the duplicated code, so a match yields one
                    // CpdFile per mark.
                    match.getMarkSet().forEach(mark -> {
                        Chars sourceCode = cpdReport.getSourceCodeSlice(mark);
                        cpdResult.setCodeFragment(String.valueOf(sourceCode));
                        CpdResult.CpdFile cpdFile = new CpdResult.CpdFile();
                        FileLocation location = mark.getLocation();
                        cpdFile.setBeginLine(String.valueOf(location.getStartLine()));
                        cpdFile.setEndLine(String.valueOf(location.getEndLine()));
                        String originalPath = location.getFileId().getOriginalPath();
                        cpdFile.setFilePath(relativePath(sourceDir, originalPath));
                        cpdFile.setFileName(location.getFileId().getFileName());
                        cpdFileList.add(cpdFile);
                    });
                    cpdResult.setFiles(cpdFileList);
                    cpdResultList.add(cpdResult);
                });
            });
        } catch (Exception e) {
            // Failures are logged, not thrown: the caller gets whatever matches were added before
            // the failure, or an empty list.
            log.error("cpd analysis error", e);
        }
        return cpdResultList;
    }


    /**
     * Example: with sourceDir /work/proj and file /work/proj/src/A.java the result is src/A.java;
     * an unparsable or mismatched path gives an empty string.
     */
    private static String relativePath(Path sourceDir, String originalPath) {
        try {
            return sourceDir.relativize(Path.of(originalPath)).toString();
        } catch (Exception e) {
            log.warn("无法计算相对路径: {}", originalPath, e);
            return "";
        }
    }
}
