/*
 * Stores issue audit history with the same methods as the comment mapper, except that
 * findByIssueId returns each record as a column-to-value map instead of an entity.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.IssueAuditHistory;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface IssueAuditHistoryMapper extends BaseMapper<IssueAuditHistory>{

	List<Map<String, Object>> findByIssueId(@Param("issueId") Integer issueId,
											@Param("tenantId") String tenantId,
											@Param("isAdminRole") Boolean isAdminRole);

	/**
	 * Takes the same issue, tenant and isAdminRole arguments as findByIssueId but returns a single
	 * Integer.
	 */
	Integer findSeqNumberByIssueId(@Param("issueId") Integer issueId,
								   @Param("tenantId") String tenantId,
								   @Param("isAdminRole") Boolean isAdminRole);


	/**
	 * 漏洞历史表批量新增
	 */
	public int batchSave(@Param("histories") List<IssueAuditHistory> histories);


	int deleteByIssueId(@Param("issueIds") List<Integer> issueIds);

	int deleteByTaskId(@Param("taskId") Integer taskId);
}
