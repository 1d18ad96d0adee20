/*
 * Adds three sections, overview, abstract and detail, to the base report template. Each section
 * has an on/off flag and a longtext JSON value. JPA maps it.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.report.entity.ReportTemplateBase;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 报告模板: which report sections are shown and their settings (JSON).
 */
@Getter
@Setter
@Entity
public class ReportTemplate extends ReportTemplateBase {

    /**
     * The flags are boxed, so null is distinct from false.
     */
    private Boolean overviewEnabled;

    @Column(columnDefinition = "longtext")
    private String overviewJson;

    private Boolean abstractEnabled;

    @Column(columnDefinition = "longtext")
    private String abstractJson;

    private Boolean detailEnabled;

    @Column(columnDefinition = "longtext")
    private String detailJson;
}
