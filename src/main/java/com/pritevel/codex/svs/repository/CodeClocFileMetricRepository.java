/*
 * Spring Data JPA repository of CodeClocFileMetric rows with String ids; the derived finder
 * returns every row of one operation.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.CodeClocFileMetric;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CodeClocFileMetricRepository extends JpaRepository<CodeClocFileMetric, String> {

    List<CodeClocFileMetric> findAllByOperationId(Integer operationId);

}
