/*
 * Extends the MyBatis-Plus generic IService for OperationLog entities with a lookup that may throw
 * IOException and a text append, both keyed by operation ID.
 */
package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.OperationLog;
import com.pritevel.codex.svs.pojo.OperationLogResponse;

import java.io.IOException;

public interface OperationLogService extends IService<OperationLog> {
    OperationLogResponse findByOperationId(Integer operationId) throws IOException;
    void addLogById(Integer operationId, String content);
}
