package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.entity.ScanIssueDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Detail rows point to issues through issue_id. Deleting issues leaves these rows unless they are
 * deleted here as well.
 */
public interface ScanIssueDetailMapper extends BaseMapper<ScanIssueDetail> {

  /**
   * Inserts one detail row per issue, from the issues' detail fields (issue_id = the issue's id).
   */
  int batchSave(@Param("issues") List<ScanIssue> issues);

  /**
   * Pairs with ScanIssueMapper's method of the same name when an operation's results are cleared.
   */
  int deleteByOperationIds(@Param("operationIds") List<Integer> operationIds);

  int deleteByTaskId(@Param("taskId") Integer taskId);
}
