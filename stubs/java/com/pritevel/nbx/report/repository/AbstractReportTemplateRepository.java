/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.repository;

import com.pritevel.nbx.report.entity.ReportTemplateBase;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/** Base of the application's report template repository. */
@NoRepositoryBean
public interface AbstractReportTemplateRepository<T extends ReportTemplateBase> extends JpaRepository<T, String> {
}
