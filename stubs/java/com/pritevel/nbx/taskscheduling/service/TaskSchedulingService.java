/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: stores a queued run and,
 * once the caller's transaction has committed, starts it on a worker thread through the project's
 * TaskSchedulingActionService.
 */
package com.pritevel.nbx.taskscheduling.service;

import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class TaskSchedulingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskSchedulingService.class);

    private final TaskSchedulingRepository taskSchedulingRepository;

    private final ObjectProvider<TaskSchedulingActionService> actionService;

    private final ExecutorService executor;

    public TaskSchedulingService(TaskSchedulingRepository taskSchedulingRepository,
                                 ObjectProvider<TaskSchedulingActionService> actionService) {
        this.taskSchedulingRepository = taskSchedulingRepository;
        this.actionService = actionService;
        CustomizableThreadFactory threadFactory = new CustomizableThreadFactory("task-scheduling-");
        threadFactory.setDaemon(true);
        this.executor = Executors.newFixedThreadPool(2, threadFactory);
    }

    public TaskScheduling save(TaskScheduling taskScheduling) {
        TaskScheduling saved = taskSchedulingRepository.save(taskScheduling);
        Long id = saved.getId();
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    dispatch(id);
                }
            });
        } else {
            dispatch(id);
        }
        return saved;
    }

    private void dispatch(Long id) {
        executor.execute(() -> {
            TaskSchedulingActionService service = actionService.getIfAvailable();
            if (service == null) {
                LOGGER.warn("No TaskSchedulingActionService; task scheduling {} stays queued", id);
                return;
            }
            try {
                service.start(id);
            } catch (Exception e) {
                LOGGER.error("Task scheduling {} failed to start", id, e);
            }
        });
    }

    @PreDestroy
    public void shutdown() {
        executor.shutdown();
    }
}
