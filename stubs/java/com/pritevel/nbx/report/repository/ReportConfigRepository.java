/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.repository;

import com.pritevel.nbx.report.entity.ReportConfig;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReportConfigRepository extends JpaRepository<ReportConfig, String> {
}
