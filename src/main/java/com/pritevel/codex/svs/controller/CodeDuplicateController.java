/*
 * Duplicate-code results. The list endpoint returns a page filtered by query parameters. The other
 * two return an operation's file tree and the duplicate details for one file.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.pojo.CodeDuplicateParam;
import com.pritevel.codex.svs.pojo.CodeDuplicatePojo;
import com.pritevel.codex.svs.pojo.FileDuplicateDetail;
import com.pritevel.codex.svs.service.CodeDuplicateService;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CodeDuplicateAttribute;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/code_duplicate")
@Tag(name = "代码重复检测接口")
public class CodeDuplicateController {
    @Resource
    private CodeDuplicateService codeDuplicateService;


    @GetMapping("/list")
    public Page<CodeDuplicatePojo> queryCodeDuplicate(CodeDuplicateParam codeDuplicateParam) {
        return codeDuplicateService.queryCodeDuplicate(codeDuplicateParam);
    }

    @GetMapping("/operation/{id}")
    public Collection<FileTreeNode<CodeDuplicateAttribute>> viewCodeDuplicateByOperationId(@PathVariable("id") Integer operationId) {
        FileTreeNode<CodeDuplicateAttribute> fileTreeNode = codeDuplicateService.viewCodeDuplicateByOperationId(operationId);
        // The root node is dropped, and the client receives its children as the top level of the
        // tree.
        return fileTreeNode.getChildren();
    }

    @GetMapping("/operation/{id}/detail")
    public Collection<FileDuplicateDetail> viewCodeDuplicateDetailByOperationId(@PathVariable("id") Integer operationId, String filepath) {
        return codeDuplicateService.viewCodeDuplicateDetailByOperationId(operationId, filepath);
    }

}
