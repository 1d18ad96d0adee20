package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.OperationLog;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Operation log mapper. findByOperationId returns a raw Map, and findLogByOperationId returns the
 * entity for the same key. The three delete methods clear logs by project, by version or by task,
 * and each returns the count of rows removed.
 */
public interface OperationLogMapper extends BaseMapper<OperationLog> {
  /**
   * 基于操作Id查询
   *
   * @param operationId 操作Id
   * @return
   */
  Map findByOperationId(@Param("operationId") Integer operationId);

  /**
   * 基于操作ID查询日志
   *
   * @param operationId 操作Id
   * @return
   */
  OperationLog findLogByOperationId(@Param("operationId") Integer operationId);

  /**
   * 根据项目ID删除日志
   * @param projectId 项目ID
   * @return 删除数量
   */
  int deleteByProjectId(@Param("projectId") Integer projectId);

  /**
   * 根据项目版本ID删除日志
   * @param projectVersionId 项目版本ID
   * @return 删除数量
   */
  int deleteByProjectVersionId(@Param("projectVersionId") Integer projectVersionId);

  /**
   * 根据扫描任务ID删除日志
   * @param taskId 扫描任务ID
   * @return 删除数量
   */
  int deleteByTaskId(@Param("taskId") Integer taskId);
}
