/*
 * Serves a task's webhook settings and the list of hook types under /api/tasks, delegating reads
 * and updates to TaskWebhookService. Each endpoint has a /doc twin that does the same work but
 * returns the bare object, where the plain variant wraps it in SuccessResponseData.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.TaskWebhook;
import com.pritevel.codex.svs.enums.TaskHook;
import com.pritevel.codex.svs.service.TaskWebhookService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/tasks")
public class TaskWebhookController {

    @Resource
    private TaskWebhookService taskWebhookService;

    @PutMapping ("/{taskId}/webhook")
    public ResponseData updateWebhook(@PathVariable Integer taskId, @RequestBody TaskWebhook taskWebhookParam) {
        // The id from the path and the request body are passed on together; the service's return
        // value becomes the response data.
        return new SuccessResponseData(taskWebhookService.updateWebhook(taskId, taskWebhookParam));
    }

    @PutMapping ("/{taskId}/webhook/doc")
    public TaskWebhook updateWebhookDoc(@PathVariable Integer taskId, @RequestBody TaskWebhook taskWebhookParam) {
        // Performs the same update as updateWebhook, so calling both applies it twice.
        return taskWebhookService.updateWebhook(taskId, taskWebhookParam);
    }

    @GetMapping ("/{taskId}/webhook")
    public ResponseData getWebhook(@PathVariable Integer taskId) {
        return new SuccessResponseData(taskWebhookService.getWebhook(taskId));
    }

    @GetMapping ("/{taskId}/webhook/doc")
    public TaskWebhook getWebhookDoc(@PathVariable Integer taskId) {
        return taskWebhookService.getWebhook(taskId);
    }

    @GetMapping ("/hooks")
    public ResponseData hooks() {
        // Returns every TaskHook constant, in declaration order.
        return new SuccessResponseData(TaskHook.values());
    }

    @GetMapping ("/hooks/doc")
    public TaskHook[] hooksDoc() {
        return TaskHook.values();
    }
}
