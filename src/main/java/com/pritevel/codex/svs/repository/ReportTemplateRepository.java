package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ReportTemplate;
import com.pritevel.nbx.report.repository.AbstractReportTemplateRepository;

/**
 * The repository the report-template framework works on.
 */
public interface ReportTemplateRepository extends AbstractReportTemplateRepository<ReportTemplate> {
}
