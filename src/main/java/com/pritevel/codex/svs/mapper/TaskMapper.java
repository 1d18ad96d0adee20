package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v2.vo.TaskVo;
import com.pritevel.codex.svs.pojo.TaskRequest;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TaskMapper extends BaseMapper<Task> {

  /**
   * Writes all tasks in one statement.
   */
  int batchSave(@Param("tasks") List<Task> tasks);

  /**
   * Tasks matching the request whose last_status is in status (no status filter when null).
   */
  List<Task> findAll(@Param("taskRequest") TaskRequest taskRequest, @Param("status") List<Integer> status,
                     @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * The task with its project and version names, as a map.
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * One map per task with the keys projectName, projectVersionName and taskName.
   */
  List<Map<String, String>> findByIds(@Param("taskIds") List<Integer> taskIds, @Param("tenantId") String tenantId,
                                      @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns a single result, so two tasks with one name in a version make MyBatis throw.
   */
  Task findByName(@Param("name") String name, @Param("projectVersionId") Integer projectVersionId,
                  @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * The Page argument is picked up by the pagination interceptor. It limits the rows, and the
   * total is set on the page passed in, since only a List comes back.
   */
  List<Map<String, Object>> findByParams(final Page<Map<String, Object>> page, @Param("taskRequest") TaskRequest taskRequest,
                                         @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  List<Task> findByProjectVersionId(@Param("projectVersionId") Integer projectVersionId, @Param("tenantId") String tenantId,
                                    @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns a single result; duplicate names on all three levels throw.
   */
  Task findByProjectVersionTaskName(@Param("projectName") String projectName, @Param("versionName") String versionName,
                                    @Param("taskName") String taskName, @Param("tenantId") String tenantId,
                                    @Param("isAdminRole") Boolean isAdminRole);

  TaskVo findByTaskId(@Param("taskId") Integer taskId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns a single result; two tasks with one url in a version throw.
   */
  Task findByUrl(@Param("url") String url, @Param("projectVersionId") Integer projectVersionId,
                 @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  List<TaskVo> findByVersionId(@Param("versionId") Integer versionId, @Param("tenantId") String tenantId,
                               @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Sum of code_number over the visible tasks.
   */
  Long findCodeNumber(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Sum of files_number over the visible tasks.
   */
  Long findFilesNumber(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns a primitive int, so the count is never null.
   */
  int findTotal(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * The task named by project, version and task name.
   */
  Task getAnalyseResult(@Param("request") TaskSpecifyParam request);

  /**
   * Marks tasks left running by a previous process as stopped (at startup).
   */
  int stopByRunStatus();

  /**
   * Writes the code metrics (files_number, code_number, comment_lines, avg_cnn, max_nested_structures).
   */
  int updateCode(@Param("task") Task task);

  /**
   * Writes the issue counts and last_quality_status.
   */
  int updateProperty(@Param("task") Task task);
}
