/*
 * Declares the duplicate-code queries: a paged search driven by a parameter object, a file tree of
 * duplication attributes for one operation, and per-file duplication details for a single path
 * within that same operation.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.pojo.CodeDuplicateParam;
import com.pritevel.codex.svs.pojo.CodeDuplicatePojo;
import com.pritevel.codex.svs.pojo.FileDuplicateDetail;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CodeDuplicateAttribute;

import java.util.Collection;

import org.springframework.data.domain.Page;

/**
 * 代码重复率服务
 */
public interface CodeDuplicateService {
    Page<CodeDuplicatePojo> queryCodeDuplicate(CodeDuplicateParam param);

    FileTreeNode<CodeDuplicateAttribute> viewCodeDuplicateByOperationId(Integer operationId);

    Collection<FileDuplicateDetail>  viewCodeDuplicateDetailByOperationId(Integer operationId, String filePath);
}
