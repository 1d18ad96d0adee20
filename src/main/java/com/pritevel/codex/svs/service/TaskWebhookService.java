package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.TaskWebhook;

/**
 * 任务回调服务
 *
 */
public interface TaskWebhookService {
    /**
     * 更新任务回调接口信息
     *
     * @param taskId     任务ID
     * @param webhook 回到baseInfo
     * @return TaskWebhook
     */
    TaskWebhook updateWebhook(Integer taskId, TaskWebhook webhook);

    /**
     * 获取回到BaseInfo
     *
     * @param taskId 任务ID
     * @return TaskWebhook
     */
    TaskWebhook getWebhook(Integer taskId);

}
