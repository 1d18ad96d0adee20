/*
 * Persists audit comments on issues. It reads by issue within a tenant and role scope, fetches a
 * sequence number, inserts in batches, and deletes by issue list or by task.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.IssueAuditComment;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IssueAuditCommentMapper extends BaseMapper<IssueAuditComment> {

	List<IssueAuditComment> findByIssueId(@Param("issueId") Integer issueId,
	                                      @Param("tenantId") String tenantId,
	                                      @Param("isAdminRole") Boolean isAdminRole);

	Integer findSeqNumberByIssueId(@Param("issueId") Integer issueId,
	                               @Param("tenantId") String tenantId,
	                               @Param("isAdminRole") Boolean isAdminRole);


	/**
	 * 漏洞历史评论表批量新增
	 */
	public int batchSave(@Param("comments") List<IssueAuditComment> comments);

	/**
	 * Takes a list of issue ids bound as issueIds, so one call clears the comments for many
	 * issues.
	 */
	int deleteByIssueId(@Param("issueIds") List<Integer> issueIds);

	int deleteByTaskId(@Param("taskId") Integer taskId);
}
