/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.service;

import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.pritevel.nbx.report.entity.ReportTemplateBase;
import com.pritevel.nbx.report.repository.AbstractReportTemplateRepository;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

/** Report template CRUD over the application's repository. */
public abstract class AbstractReportTemplateService<T extends ReportTemplateBase> {

    protected final AbstractReportTemplateRepository<T> repository;

    protected AbstractReportTemplateService(AbstractReportTemplateRepository<T> repository) {
        this.repository = repository;
    }

    public List<T> findAll() {
        return repository.findAll(Sort.by(Sort.Direction.DESC, "createdDate"));
    }

    /** The template, or null when there is none with that id. */
    public T selectTemplateById(String id) {
        return id == null ? null : repository.findById(id).orElse(null);
    }

    @Transactional
    public T create(T template) {
        template.setId(null);
        template.setCreatedBy(null);
        template.setCreatedDate(null);
        return repository.save(template);
    }

    @Transactional
    public T update(String id, T template) {
        T stored = repository.findById(id).orElseThrow(() -> new ResourceNotFoundException("报告模板不存在"));
        template.setId(id);
        template.setCreatedBy(stored.getCreatedBy());
        template.setCreatedDate(stored.getCreatedDate());
        return repository.save(template);
    }

    @Transactional
    public void delete(String id) {
        T stored = repository.findById(id).orElseThrow(() -> new ResourceNotFoundException("报告模板不存在"));
        repository.delete(stored);
    }
}
