/*
 * Returns the log text of one operation to the current user and stores one log per operation.
 * findByOperationId loads the operation, checks tenant access, then picks a source by status: a
 * fixed message while waiting, the stored OperationLog for finished operations with the agent as
 * fallback, and the agent's live job log while executing or paused. getLogFromAgent turns agent
 * failures and empty replies into fixed messages, and addLogById writes or overwrites the stored
 * log row for an operation.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.OperationLog;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.mapper.OperationLogMapper;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.pojo.OperationLogResponse;
import com.pritevel.codex.svs.service.OperationLogService;
import com.pritevel.nbx.agent.server.dto.AgentJobLogResponse;
import com.pritevel.nbx.agent.server.service.AgentService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OperationLogServiceImpl extends ServiceImpl<OperationLogMapper, OperationLog> implements OperationLogService {

    @Resource
    private OperationLogMapper operationLogMapper;

    @Resource
    private OperationMapper operationMapper;

    @Resource
    private AgentService agentService;

    @Override
    public OperationLogResponse findByOperationId(Integer operationId) {
        OperationLogResponse result = new OperationLogResponse();
        Operation operation = operationMapper.selectById(operationId);
        // Admins see any operation; a user with a tenant sees only operations whose tenant matches
        // ignoring case; a user with no tenant sees only operations with no tenant. Otherwise, or
        // if no operation has this id, the response comes back with no log set.
        if (operation != null && (SecurityUtils.getCurrentUserTenantId() != null
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || operation.getTenantId() == null)
                && (SecurityUtils.getCurrentUserTenantId() == null
                || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(operation.getTenantId())
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"))) {
            // 如果扫描任务在等待执行中
            if (operation.getStatus().byteValue() == OperationEnum.Status.WAITING.code().byteValue()) {
                result.setLog("等待执行中");
                return result;
            } else if (operation.getStatus().byteValue() != OperationEnum.Status.EXECUTING.code().byteValue()
                    && operation.getStatus().byteValue() != OperationEnum.Status.PAUSED.code().byteValue()) {
                // Statuses other than waiting, executing and paused land here; the stored log is
                // preferred and the agent is asked only when no row exists or its text is blank.
                OperationLog operationLog = operationLogMapper.findLogByOperationId(operationId);
                if (Objects.isNull(operationLog) || StringUtils.isBlank(operationLog.getLog())) {
                    String log = getLogFromAgent(operation);
                    result.setLog(log);
                } else {
                    result.setLog(operationLog.getLog());
                }
            } else {
                // Without a task id or agent job id the agent is not queried, and a fixed
                // initializing message is returned instead.
                if (operation.getTaskId() == null || operation.getAgentJobId() == null) {
                    result.setLog("正在初始化中...");
                    return result;
                }
                String log = getLogFromAgent(operation);
                result.setLog(log);
            }
        }
        return result;
    }

    private String getLogFromAgent(Operation operation) {
        // Any exception from the agent call becomes a fixed communication-failure message, and a
        // null reply a fixed empty-log message, so callers get text instead of an error.
        try {
            AgentJobLogResponse agentJobLogResponse = agentService.agentJobLogResponse(operation.getAgentId(),
                    operation.getAgentJobId());
            if (Objects.nonNull(agentJobLogResponse)) {
                return agentJobLogResponse.getLog();
            } else {
                return "日志为空";
            }
        } catch (Exception e) {
            return "执行机通信失败";
        }
    }

    @Override
    @Transactional
    public void addLogById(Integer operationId, String log) {
        // Upsert: an existing row for the operation has its text replaced, otherwise a new row is
        // inserted with the operation id.
        OperationLog operationLog = operationLogMapper.findLogByOperationId(operationId);
        if (operationLog != null) {
            operationLog.setLog(log);
            operationLogMapper.updateById(operationLog);
        } else {
            operationLog = new OperationLog();
            operationLog.setOperationId(operationId);
            operationLog.setLog(log);
            operationLogMapper.insert(operationLog);
        }
    }
}
