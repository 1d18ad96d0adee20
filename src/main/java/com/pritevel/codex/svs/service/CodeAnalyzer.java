package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.pojo.AnalyzedResult;

import org.springframework.stereotype.Service;

/**
 * 代码分析器接口
 */
@Service
public interface CodeAnalyzer {

    /**
     * 分析一个目录下的代码，结果写入到指定的结果目录
     *
     * @param resultOutputDir 分析结果存放的目录
     * @return 分析结果，包含输出的结果目录，分析报告，分析过程中产生的错误日志, 及代码文件的monikerFullPath。
     */
    AnalyzedResult analyzeDir(String resultOutputDir);


    /***
     *异步分析
     */
    void analyzeAsync(Long versionId, Task task, Operation operation);
}
