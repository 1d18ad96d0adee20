/*
 * Stores one webhook setting per task id: updateWebhook creates or updates the row for a task, and
 * getWebhook reads it back.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.TaskWebhook;
import com.pritevel.codex.svs.repository.TaskWebhookRepository;
import com.pritevel.codex.svs.service.TaskWebhookService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TaskWebhookServiceImpl implements TaskWebhookService {

    @Resource
    private TaskWebhookRepository taskWebhookRepository;

    @Override
    public TaskWebhook updateWebhook(Integer taskId, TaskWebhook taskWebhookParam) {
        // An existing row is updated in place, otherwise a new one is built for taskId; hooks,
        // token, url and token header are all replaced by the parameter's values, nulls included.
        TaskWebhook taskWebhook = taskWebhookRepository.findByTaskId(taskId).orElse(new TaskWebhook(taskId));
        taskWebhook.setTaskId(taskId);
        taskWebhook.setHooks(taskWebhookParam.getHooks());
        taskWebhook.setToken(taskWebhookParam.getToken());
        taskWebhook.setUrl(taskWebhookParam.getUrl());
        taskWebhook.setTokenHeader(taskWebhookParam.getTokenHeader());
        taskWebhookRepository.save(taskWebhook);
        return taskWebhook;
    }

    @Override
    public TaskWebhook getWebhook(Integer taskId) {
        // With no stored row, an empty TaskWebhook for taskId is returned without being saved.
        return taskWebhookRepository.findByTaskId(taskId).orElse(new TaskWebhook(taskId));
    }
}
