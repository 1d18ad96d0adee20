package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.service.OpenOperationService;
import com.pritevel.codex.svs.service.OperationService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * Adds no checks or filtering of its own; the task id and page request go to OperationService
 * unchanged.
 */
@Service
public class OpenOperationServiceImpl implements OpenOperationService {

    @Resource
    private OperationService operationService;

    /**
     * Finds all operations associated with the given task ID.
     *
     * @param id          the task ID to filter operations
     * @param pageRequest the pagination information
     * @return a list of operations associated with the task ID
     */
    @Override
    public List<Operation> findAllByTaskId(Integer id, PageRequest pageRequest) {
        return operationService.findAllByTaskId(id, pageRequest);
    }
}
