/*
 * Extends the MyBatis-Plus generic IService for Report entities; besides adding, deleting and
 * paged or full listing of reports, it declares helpers that work on issue categories and the DTOs
 * used for PDF export.
 */
package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;
import com.pritevel.codex.svs.entity.Report;
import com.pritevel.codex.svs.pojo.CategoryInfo;
import com.pritevel.codex.svs.pojo.IssueCategoryDto;
import com.pritevel.codex.svs.pojo.IssueExportPdfDto;
import com.pritevel.codex.svs.pojo.ReportRequest;

import java.util.List;
import java.util.Map;

public interface ReportService extends IService<Report> {
    Report findByName(String name, Byte type);

    /**
     * 新增一条记录
     *
     * @param reportRequest 请求参数
     * @return 影响行数
     */
    int add(ReportRequest reportRequest);

    /**
     * 删除一条记录
     *
     * @param reportId 报告ID
     * @return 影响行数
     */
    int del(Integer reportId);

    /**
     * 分页查询报告
     *
     * @param reportRequest 请求参数
     * @return 分页结果
     */
    PageResult<Report> findPage(ReportRequest reportRequest);

    /**
     * 查询所有报告
     *
     * @param reportRequest 请求参数
     * @return 报告列表
     */
    List<Report> findAll(ReportRequest reportRequest);

    /**
     * Returns nothing, so any category info it supplies must be written into the given DTO.
     */
    void fillInternalCategoryInfo(IssueCategoryDto categoryDto);

    /**
     * The result keeps one IssueExportPdfDto per String key, so a key can never map to two
     * entries.
     */
    Map<String, IssueExportPdfDto> categoryMapIssue(List<IssueExportPdfDto> issueExportPdfDtos);

    CategoryInfo parseCategoryInfo(ExternalCategoryMap item, String category);
}
