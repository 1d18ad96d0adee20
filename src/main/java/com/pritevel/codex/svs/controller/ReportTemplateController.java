/*
 * Serves report template endpoints under /api by inheriting all handlers from
 * AbstractReportTemplateController, typed to ReportTemplate. The only code here hands the
 * Spring-injected template service to the parent constructor.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.entity.ReportTemplate;
import com.pritevel.nbx.report.controller.AbstractReportTemplateController;
import com.pritevel.nbx.report.service.AbstractReportTemplateService;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 报告模板 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/api")
@Tag(name = "报告模板管理相关接口")
public class ReportTemplateController extends AbstractReportTemplateController<ReportTemplate> {
    protected ReportTemplateController(AbstractReportTemplateService<ReportTemplate> service) {
        super(service);
    }
}
