/*
 * Spring Data JPA repository of ScanIssueSourceFile rows; it has only the inherited CRUD methods,
 * keyed by Integer ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ScanIssueSourceFile;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ScanIssueSourceFileRepository extends JpaRepository<ScanIssueSourceFile, Integer> {
}
