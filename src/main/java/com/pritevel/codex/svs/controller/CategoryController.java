/*
 * Read-only endpoints for defect categories. Service results are wrapped in SuccessResponseData,
 * so every response carries success TRUE and code "00000".
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.service.CategoryService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 代码缺陷的分类定义 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/api/categories")
@Tag(name = "漏洞分类管理相关接口")
public class CategoryController {

    @Resource
    private CategoryService categoryService;

    @GetMapping(name = "查看漏洞分类详情", path = "/{id}")
    @Operation(summary = "查看漏洞分类详情")
    public ResponseData detail(@PathVariable Integer id) {
        return new SuccessResponseData(categoryService.findById(id));
    }


    /**
     * The empty path maps to /api/categories itself and returns every category.
     */
    @GetMapping(name = "查询所有漏洞分类列表", path = "")
    @Operation(summary = "查询所有漏洞分类列表")
    public ResponseData findAll() {
        return new SuccessResponseData(categoryService.findAll());
    }
}
