/*
 * JPA entity holding the line-count statistics of one task's analysis, tagged with both the task
 * id and the operation id. The totals (total, code, comment, blank, file) and the complexity
 * figures are plain columns. The per-language breakdown is serialized to one JSON column through
 * the JsonType registered by @TypeDef.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.codex.svs.common.cloc.SumByLang;
import com.pritevel.nbx.springx.jpa.IdEntity;
import com.vladmihalcea.hibernate.type.json.JsonType;

import java.math.BigDecimal;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

import lombok.Getter;
import lombok.Setter;

/**
 * Code line statistics of a task's latest analysis; countByLang is stored as a JSON column.
 */
@Getter
@Setter
@Entity
@TypeDef(name = "json", typeClass = JsonType.class)
public class TaskCodeStatistics extends IdEntity {
    private Integer taskId;
    private Integer operationId;
    private Integer total;
    private Integer code;
    private Integer comment;
    private Integer blank;
    private Integer file;
    private Integer maxNestedStructures;
    private BigDecimal avgCnn;
    @Type(type = "json")
    @Column(columnDefinition = "json")
    private Map<String, SumByLang> countByLang;
}
