/*
 * Returns the author records for one file of one operation, ordered by start line.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.entity.SourceCodeAuthor;
import com.pritevel.codex.svs.repository.SourceCodeAuthorRepository;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/code_author")
@Tag(name = "代码作者相关接口")
public class CodeAuthorController {
    @Resource
    private SourceCodeAuthorRepository sourceCodeAuthorRepository;

    @GetMapping("/operation/{operationId}")
    public List<SourceCodeAuthor> viewCodeAuthorByOperationId(@PathVariable("operationId") Integer operationId, @RequestParam String filepath) {
        // Sorting happens in memory after the query. The sort is stable, so records with the same
        // start line keep the order the repository returned them in.
        return sourceCodeAuthorRepository.findAllByOperationIdAndFilepath(operationId, filepath)
                .stream().sorted(Comparator.comparing(SourceCodeAuthor::getStartLine))
                .collect(Collectors.toList());
    }
}
