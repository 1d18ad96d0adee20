/*
 * Spring Data JPA repository of TaskCodeStatistics rows with String ids, read for one task or for
 * many.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.TaskCodeStatistics;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TaskCodeStatisticsRepository extends JpaRepository<TaskCodeStatistics, String> {

    /**
     * Returns an empty Optional when the task has no row; if the task has more than one row,
     * Spring Data throws instead.
     */
    Optional<TaskCodeStatistics> findByTaskId(Integer taskId);

    List<TaskCodeStatistics> findAllByTaskIdIn(Collection<Integer> taskIds);

}
