/*
 * MyBatis mapper for the stored source files of operations. It inserts them in batches and deletes
 * them by operation or by task. It fetches one file by operation and file name within the caller's
 * tenant scope.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ScanIssueSourceFile;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ScanIssueSourceFileMapper extends BaseMapper<ScanIssueSourceFile> {

  /**
   * The list is bound under the name scanIssueSourceFiles, the name the batch SQL iterates over.
   */
  int batchSave(@Param("scanIssueSourceFiles") List<ScanIssueSourceFile> scanIssueSourceFiles);

  int deleteByOperationIds(@Param("operationIds") List<Integer> operationIds);

  int deleteByTaskId(@Param("taskId") Integer taskId);

  /**
   * MyBatis returns null when no row matches and throws TooManyResultsException when more than one
   * does.
   */
  ScanIssueSourceFile findSourceByOperationIdAndFileName(@Param("operationId") Integer operationId, @Param("fileName") String fileName,
                                                         @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
}
