/*
 * Registers the ReportTemplate form of the shared report template service as a Spring bean, with
 * all behaviour inherited.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.ReportTemplate;
import com.pritevel.nbx.report.repository.AbstractReportTemplateRepository;
import com.pritevel.nbx.report.service.AbstractReportTemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportTemplateServiceImpl extends AbstractReportTemplateService<ReportTemplate> {

	/**
	 * Constructor injection selects the repository bean whose generic type is ReportTemplate.
	 */
	@Autowired
	public ReportTemplateServiceImpl(AbstractReportTemplateRepository<ReportTemplate> repository) {
		super(repository);
	}

}
