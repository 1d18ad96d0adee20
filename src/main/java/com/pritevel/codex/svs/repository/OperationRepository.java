/*
 * Spring Data JPA repository of Operation rows with Integer ids, read per task either as a page or
 * as the single latest row.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.Operation;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface OperationRepository extends JpaRepository<Operation, Integer> {

    /**
     * Newest first by create time; the Pageable bounds the rows, so PageRequest.of(0, 5) gives the
     * five latest.
     */
    List<Operation> findAllByTaskIdOrderByCreateTimeDesc(Integer taskId, Pageable pageable);

    /**
     * The task's latest operation, or null.
     */
    Operation findFirstByTaskIdOrderByIdDesc(Integer taskId);

}
