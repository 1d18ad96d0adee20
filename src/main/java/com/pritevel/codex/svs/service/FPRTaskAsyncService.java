/*
 * Imports an uploaded FPR archive for a task and records the import as a new operation. It inserts
 * an executing operation and marks the task executing. It then unzips the archive, parses the
 * result XML for issues at four severity levels, and saves those issues and the archive's source
 * files through IssueService. Finally it records success or failure on both the operation and the
 * task. The async entry point delegates to the synchronous method, whose finally block deletes the
 * temporary archive and the unzipped result.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.common.FCommon;
import com.pritevel.codex.svs.common.OperationSerialNumberGenerator;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.nbx.generator.repository.IdSequencesRepository;
import com.pritevel.nbx.generator.utils.IdGeneratorUtil;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class FPRTaskAsyncService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FPRTaskAsyncService.class);

    @Resource
    private OperationMapper operationMapper;

    @Resource
    private IssueService issueService;

    @Resource
    private IdSequencesRepository idSequencesRepository;

    @Resource
    private TaskMapper taskMapper;

    /**
     * When Spring async support is enabled, this runs on an executor thread and returns to the
     * caller at once, so any failure reaches only the log.
     */
    @Async
    public void executeFPRTask(Integer taskId, Integer projectVersionId, String tempFilePath) {
        executeFPRTaskSync(taskId, projectVersionId, tempFilePath);
    }

    public void executeFPRTaskSync(Integer taskId, Integer projectVersionId, String tempFilePath) {
        // Declared outside the try so the finally block can delete the unzipped file. It stays
        // null if unzipping throws, and deleteFileIfExists skips a null path.
        String resultFilePath = null;
        Operation operation = new Operation();
        operation.setTaskId(taskId);
        // 使用 IdGeneratorUtil 生成任务操作名称
        IdGeneratorUtil idGeneratorUtil = new IdGeneratorUtil(idSequencesRepository);
        // The operation name is drawn from a sequence through OperationSerialNumberGenerator
        // rather than from the task.
        operation.setName(idGeneratorUtil.generator(OperationSerialNumberGenerator.class));
        operation.setCreateTime(new Date());
        operation.setStatus(OperationEnum.Status.EXECUTING.code().byteValue()); // 执行中
        operation.setStartTime(new Date());
        operation.setProjectVersionId(projectVersionId);
        operation.setExecutorLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        operation.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        // Inserted before any parsing so that MyBatis-Plus fills operation.getId(), which is
        // attached below to every issue and source-file record.
        operationMapper.insert(operation);
        Task task = taskMapper.selectById(taskId);
        if (task != null) {
            task.setLastStatus(OperationEnum.Status.EXECUTING.code().byteValue());
            // Sets the execution count to 1 rather than incrementing the previous value.
            task.setExecutionNumber(1);
            taskMapper.updateById(task);
        }

        try {
            LOGGER.info("解压fpr文件:{}", tempFilePath);
            resultFilePath = Common.unzipResult(tempFilePath);
            LOGGER.info("开始解析fpr-xml:{} - 开始", resultFilePath);
            // Only these four severity levels are requested from the parser.
            Map<String, Object> data = FCommon.queryFResult(new File(resultFilePath), List.of("low", "medium", "high", "critical"));
            LOGGER.info("开始解析fpr-xml:{} - 完成", resultFilePath);
            // These keys tie each saved issue to its project version, task and operation.
            data.put("projectVersionId", projectVersionId);
            data.put("taskId", taskId);
            data.put("operationId", operation.getId());
            // 保存任务漏洞到数据库
            LOGGER.info("保存fpr漏洞到数据库 - 开始");
            issueService.saveLoopholes(data);
            LOGGER.info("保存fpr漏洞到数据库 - 完成");

            // 解析源文件
            List<Map<String, Object>> sourceFileList = FCommon.parseSourceFiles(tempFilePath);
            Map<String, Object> fileData = new HashMap<>(3);
            fileData.put("sourceFiles", sourceFileList);
            fileData.put("taskId", taskId);
            fileData.put("tenantId", SecurityUtils.getCurrentUserTenantId());
            fileData.put("operationId", operation.getId());
            // 保存源码文件到数据库
            LOGGER.info("保存fpr源码到数据库 - 开始");
            issueService.saveSourceCodeFile(fileData);
            LOGGER.info("保存fpr源码到数据库 - 完成");

            // 更新任务状态为完成
            operation.setEndTime(new Date());
            operation.setStatus(OperationEnum.Status.SUCCESS.code().byteValue()); // 已完成
            operationMapper.updateById(operation);
            // Re-reads the task rather than reusing the earlier instance, so the status update
            // starts from the current row.
            Task taskFinish = taskMapper.selectById(taskId);
            if (taskFinish != null) {
                taskFinish.setLastStatus(OperationEnum.Status.SUCCESS.code().byteValue());
                taskMapper.updateById(taskFinish);
            }
        } catch (Exception e) {
            // The operation and task are marked failed only when the operation has an id to update
            // by.
            if (operation.getId() != null) {
                operation.setEndTime(new Date());
                operation.setStatus(OperationEnum.Status.FAILURE.code().byteValue());  // 失败
                Task taskFinish = taskMapper.selectById(taskId);
                if (taskFinish != null) {
                    taskFinish.setLastStatus(OperationEnum.Status.FAILURE.code().byteValue());
                    taskMapper.updateById(taskFinish);
                }
                operationMapper.updateById(operation);
            }
            // The exception is logged and not rethrown, so callers of the sync method also return
            // normally after a failure.
            LOGGER.error("任务 [{}] FPR 分析失败: {}", taskId, e.getMessage(), e);
        } finally {
            // 清理临时文件
            deleteFileIfExists(tempFilePath);
            deleteFileIfExists(resultFilePath);
        }
    }

    /**
     * Null paths and missing files are skipped. A failed delete is only logged, so cleanup cannot
     * replace the import's own outcome or exception.
     */
    private void deleteFileIfExists(String pathStr) {
        if (pathStr == null) {
            return;
        }
        try {
            Path path = Paths.get(pathStr);
            if (Files.exists(path)) {
                Files.delete(path);
                LOGGER.debug("已删除临时文件: {}", pathStr);
            }
        } catch (IOException e) {
            LOGGER.warn("删除临时文件失败: {}", pathStr, e);
        }
    }
}
