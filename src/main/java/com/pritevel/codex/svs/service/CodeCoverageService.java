package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.pojo.CodeCoverageResponse;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.JunitCovertAttribute;

import java.util.Collection;

/**
 * 代码覆盖度服务
 */
public interface CodeCoverageService {

    /**
     * 获取代码覆盖率的树结构文件列表
     *
     * @param operationId 扫描任务id
     * @return Collection<FileTreeNode < JunitCovertAttribute>>
     */
    Collection<FileTreeNode<JunitCovertAttribute>> getOperationCoverage(Integer operationId);

    /**
     * 根据operationId
     *
     * @param filePath    代码文件路径
     * @param operationId 扫描任务id
     * @return 代码详细
     */
    CodeCoverageResponse getOperationCoverage(Integer operationId, String filePath);
}
