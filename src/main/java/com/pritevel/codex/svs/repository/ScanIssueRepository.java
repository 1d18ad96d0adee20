/*
 * Spring Data JPA repository of ScanIssue rows; it has only the inherited CRUD methods, keyed by
 * Integer ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ScanIssue;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ScanIssueRepository extends JpaRepository<ScanIssue, Integer> {
}
