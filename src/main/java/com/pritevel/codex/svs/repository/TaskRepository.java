/*
 * Spring Data JPA repository of Task rows, keyed by Integer ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.Task;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TaskRepository extends JpaRepository<Task, Integer> {
}
