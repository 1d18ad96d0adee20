/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.controller;

import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.pritevel.nbx.report.entity.ReportTemplateBase;
import com.pritevel.nbx.report.service.AbstractReportTemplateService;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Report template endpoints under the subclass's base path: list, get, create, update and delete
 * at /report-templates and /report-templates/{id}.
 */
public abstract class AbstractReportTemplateController<T extends ReportTemplateBase> {

    protected final AbstractReportTemplateService<T> service;

    protected AbstractReportTemplateController(AbstractReportTemplateService<T> service) {
        this.service = service;
    }

    @GetMapping("/report-templates")
    public List<T> list() {
        return service.findAll();
    }

    @GetMapping("/report-templates/{id}")
    public T get(@PathVariable("id") String id) {
        T template = service.selectTemplateById(id);
        if (template == null) {
            throw new ResourceNotFoundException("报告模板不存在");
        }
        return template;
    }

    @PostMapping("/report-templates")
    public T create(@RequestBody T template) {
        return service.create(template);
    }

    @PutMapping("/report-templates/{id}")
    public T update(@PathVariable("id") String id, @RequestBody T template) {
        return service.update(id, template);
    }

    @DeleteMapping("/report-templates/{id}")
    public void delete(@PathVariable("id") String id) {
        service.delete(id);
    }
}
