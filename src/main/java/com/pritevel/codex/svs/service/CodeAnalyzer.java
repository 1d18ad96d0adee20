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
     * 分析一个目录下的代码
     *
     * @param dir 待分析的代码目录
     * @return 分析结果，包含代码行数统计（cloc）、圈复杂度（lizard）及重复代码（cpd）结果。
     */
    AnalyzedResult analyzeDir(String dir);


    /***
     *异步分析
     */
    void analyzeAsync(Long id, Task task, Operation operation);
}
