/*
 * Spring Data JPA repository of CodeComplexityMetric rows with String ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.CodeComplexityMetric;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CodeComplexityMetricRepository extends JpaRepository<CodeComplexityMetric, String> {

    List<CodeComplexityMetric> findAllByOperationId(Integer operationId);

    /**
     * Narrows the operation's rows to one file path; an exact match on both columns.
     */
    List<CodeComplexityMetric> findAllByOperationIdAndFilepath(Integer operationId, String filepath);

}
