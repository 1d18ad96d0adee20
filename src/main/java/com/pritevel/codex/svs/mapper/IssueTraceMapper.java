package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.IssueTrace;

import org.apache.ibatis.annotations.Param;

/**
 * Trace data for one issue instance is looked up by task and instance id and returned as a plain
 * String. Several matching rows make the single-result call fail, while no match gives null.
 */
public interface IssueTraceMapper extends BaseMapper<IssueTrace> {
  /**
   * 根据taskId 和instanceId 获取trace
   *
   * @param taskId 扫描任务ID
   * @param instanceId 实例ID
   */
  String findByInstanceId(@Param("taskId") Integer taskId, @Param("instanceId") String instanceId);

  /**
   * 通过执行任务id 删除
   *
   * @param taskId 任务ID
   * @return
   */
  int deleteByTaskId(@Param("taskId") Integer taskId);
}
