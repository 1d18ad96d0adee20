/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.service;

import com.pritevel.nbx.report.entity.ReportConfig;
import com.pritevel.nbx.report.repository.ReportConfigRepository;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ReportConfigService {

    private final ReportConfigRepository repository;

    public ReportConfigService(ReportConfigRepository repository) {
        this.repository = repository;
    }

    /** The stored settings, or empty settings when none are stored. */
    public ReportConfig getInfo() {
        return repository.findAll(Sort.by("id")).stream().findFirst().orElseGet(ReportConfig::new);
    }
}
