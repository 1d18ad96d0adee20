/*
 * Spring Data JPA repository of CodeDuplicate rows; it has only the inherited CRUD methods, keyed
 * by String ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.CodeDuplicate;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CodeDuplicateRepository extends JpaRepository<CodeDuplicate, String> {
}
