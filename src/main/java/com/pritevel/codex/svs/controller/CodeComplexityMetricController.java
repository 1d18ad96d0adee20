/*
 * Complexity metrics for an operation. One endpoint returns the file tree and the other returns
 * details for a single file.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.pojo.CNNDetail;
import com.pritevel.codex.svs.service.CodeMetricService;
import com.pritevel.codex.svs.utils.tree.FileTreeNode;
import com.pritevel.codex.svs.utils.tree.attribute.CNNAttribute;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/code_complexity")
@Tag(name = "代码复杂度相关接口")
public class CodeComplexityMetricController {

    @Resource
    private CodeMetricService codeMetricService;

    @GetMapping(path = "/operation/{id}")
    public Collection<FileTreeNode<CNNAttribute>> viewLizardByOperationId(@PathVariable("id") Integer operationId) {
        // The root node is dropped, and the client receives its children as the top level of the
        // tree.
        FileTreeNode<CNNAttribute> cnnFileTree = codeMetricService.getCnnFileTree(operationId);
        return cnnFileTree.getChildren();
    }

    @GetMapping("/operation/{id}/detail")
    public List<CNNDetail> viewLizardDetailByOperationId(@PathVariable("id") Integer operationId, String filepath) {
        return codeMetricService.getCnnDetail(operationId, filepath);
    }
}
