/*
 * Declares a paged lookup of operations by task ID; OperationService declares the same signature.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.Operation;

import java.util.List;

import org.springframework.data.domain.PageRequest;

public interface OpenOperationService {
    List<Operation> findAllByTaskId(Integer taskId, PageRequest pageRequest);
}
