/*
 * Spring Data JPA repository of Project rows; it has only the inherited CRUD methods, keyed by
 * Integer ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.Project;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectRepository extends JpaRepository<Project, Integer> {
}
