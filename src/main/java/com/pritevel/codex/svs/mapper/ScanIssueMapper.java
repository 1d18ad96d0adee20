/*
 * MyBatis mapper for scan issues. On top of the BaseMapper CRUD it adds bulk deletes by operation
 * or by task. It also has reads by issue or operation, each taking tenantId and isAdminRole. Reads
 * return issues either as column maps or as AnalyseIssue objects.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseIssue;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ScanIssueMapper extends BaseMapper<ScanIssue> {

  /**
   * MyBatis returns the number of rows the DELETE affected.
   */
  int deleteByOperationIds(@Param("operationIds") List<Integer> operationIds);

  int deleteByTaskId(@Param("taskId") Integer taskId);

  /**
   * The issue with its detail, as a map.
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns one column map per issue row, keyed by the column names or aliases in the SQL.
   */
  List<Map<String, Object>> findByOperationId(@Param("operationId") Integer operationId, @Param("tenantId") String tenantId,
                                              @Param("isAdminRole") Boolean isAdminRole);

  /**
   * The same lookup as findByOperationId, but each row is mapped to an AnalyseIssue.
   */
  List<AnalyseIssue> findIssueByOperationId(@Param("operationId") Integer operationId, @Param("tenantId") String tenantId,
                                            @Param("isAdminRole") Boolean isAdminRole);
}
