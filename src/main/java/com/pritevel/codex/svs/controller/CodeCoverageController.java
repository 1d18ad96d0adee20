/*
 * Coverage results for an operation. Two overloads named getOperationCoverage are told apart by
 * their paths: one returns the file tree and the other returns details for one file.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.pojo.CodeCoverageResponse;
import com.pritevel.codex.svs.service.CodeCoverageService;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.JunitCovertAttribute;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/code_coverage")
@Tag(name = "代码覆盖率检测相关接口")
public class CodeCoverageController {
    @Resource
    private CodeCoverageService codeCoverageService;

    @GetMapping("/operation/{id}")
    public Collection<FileTreeNode<JunitCovertAttribute>> getOperationCoverage(@PathVariable Integer id) {
        return codeCoverageService.getOperationCoverage(id);
    }

    @GetMapping("/operation/{id}/detail")
    public CodeCoverageResponse getOperationCoverage(@PathVariable Integer id, @RequestParam String filepath) {
        return codeCoverageService.getOperationCoverage(id, filepath);
    }

}
