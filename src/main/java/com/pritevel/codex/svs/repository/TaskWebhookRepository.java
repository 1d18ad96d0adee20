/*
 * Spring Data JPA repository of TaskWebhook rows with String ids; a task has at most one webhook,
 * found by task id.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.TaskWebhook;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TaskWebhookRepository extends JpaRepository<TaskWebhook, String> {

    Optional<TaskWebhook> findByTaskId(Integer taskId);

}
