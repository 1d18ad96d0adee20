/*
 * Spring Data JPA repository of FileCoverage rows with String ids; the finder returns all coverage
 * rows of one operation.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.FileCoverage;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileCoverageRepository extends JpaRepository<FileCoverage, String> {

    List<FileCoverage> findByOperationId(Integer operationId);

}
