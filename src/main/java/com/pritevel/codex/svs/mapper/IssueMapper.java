package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Issue;
import com.pritevel.codex.svs.pojo.CategoryCount;
import com.pritevel.codex.svs.pojo.ExportExcelIssue;
import com.pritevel.codex.svs.pojo.IssueRequest;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface IssueMapper extends BaseMapper<Issue> {
  /**
   * 在线工作台数据看板缺陷发现数据统计
   * @param foundDate 日期格式2020-02-10 11:20:20
   * @param deptIds 部门ID列表
   * @param scanStatus 扫描类型
   * @return 天数
   */
  int statisticsIssueScanStatus(@Param("foundDate") String foundDate,
                                @Param("deptIds") List<String> deptIds, @Param("scanStatus") Integer scanStatus);

  /**
   * 按缺陷类型统计缺陷个数
   *
   * @param startDate 开始日期
   * @param endDate 结束日期
   * @param deptIds 部门ID列表
   * @return 缺陷统计
   */
  List<Map<String, Object>> statisticsCategory(@Param("startDate") String startDate,
                                               @Param("endDate") String endDate,
                                               @Param("deptIds") List<String> deptIds);

  /**
   * 获取扫描任务缺陷统计
   *
   * @param taskId 扫描任务ID
   * @return
   */
  List<Map<String, Object>> getAnalyseIssue(@Param("taskId") Integer taskId);

  /**
   * 通过扫描任务ID查询导出的缺陷
   *
   * @param taskId 扫描任务ID
   * @return
   */
  List<ExportExcelIssue> findExecExportIssuesByTaskId(@Param("taskId") Integer taskId);
  /**
   * 批量通过扫描任务ID查询导出的缺陷
   *
   * @param taskIds 扫描任务ID列表
   * @param severities 缺陷等级列表
   * @param issueStates 缺陷状态列表
   * @return
   */
  List<ExportExcelIssue> findExecExportIssuesByTaskIds(@Param("taskIds") List<Integer> taskIds,
                                                       @Param("severities") List<Integer> severities,
                                                       @Param("issueStates") List<Integer> issueStates);
  /**
   * 批量通过扫描任务ID查询导出的缺陷 按照类型筛选
   *
   * @param taskIds 扫描任务ID列表
   * @param severities 缺陷等级列表
   * @param issueStates 缺陷状态列表
   * @param kinds 缺陷类型列表
   * @return
   */
  List<ExportExcelIssue> findExecExportIssuesByKindTaskIds(@Param("taskIds") List<Integer> taskIds,
                                                       @Param("severities") List<Integer> severities,
                                                       @Param("issueStates") List<Integer> issueStates,
                                                       @Param("kinds") List<String> kinds);

  /**
   * y轴展示数据
   * @param projectVersionId
   * @param startDate
   * @param endDate
   * @param suppressed
   * @param friority
   * @return
   */
  List<Integer> yDashboardVersions(@Param("projectVersionId") Integer projectVersionId,
                                   @Param("startDate") String startDate,
                                   @Param("endDate") String endDate,
                                   @Param("suppressed") String suppressed,
                                   @Param("friority") Integer friority,
                                   @Param("tenantId") String tenantId,
                                   @Param("isAdminRole") Boolean isAdminRole);

  /**
   * x轴展示
   * @param startDate
   * @param endDate
   * @return
   */
  List<String> xDashboardVersions(@Param("startDate") String startDate,
                                  @Param("endDate") String endDate,
                                  @Param("tenantId") String tenantId,
                                  @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 按缺陷类型统计
   *
   * @param projectVersionId 项目版本ID
   * @param taskId 扫描任务ID
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return 缺陷数量
   */
  List<CategoryCount> countIssueCategory(@Param("projectVersionId") Integer projectVersionId, @Param("taskId") Integer taskId,
                                         @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /***
   * 根据id查询缺陷
   *
   * @param id ID
   * @param tenantId
   * @return
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /***
   * 批量保存，实现批量插入
   *
   * @param issues
   * @return
   */
  int batchSave(@Param("issues") List<Issue> issues);

  /***
   * 批量删除缺陷
   *
   * @param ids
   * @return
   */
  int batchDelete(@Param("issues") List<Map<String, Object>> ids);

  /***
   * 批量处置缺陷
   *  @param ids 要处置的ID
   *  @param audited 审核人
   *  @param auditedDate 审核时间
   *  @param issueStatus 需要设置的缺陷状态
   *  @param login
   * @return
   */
  int dispose(@Param("ids") String ids, @Param("audited") String audited, @Param("auditedDate") Date auditedDate,
              @Param("issueStatus") Byte issueStatus, @Param("login") String login);

  /***
   *
   * @param projectId
   * @return
   */
  List<Map<String, Object>> countIssueUser(@Param("projectId") Integer projectId, @Param("tenantId") String tenantId,
                                           @Param("isAdminRole") Boolean isAdminRole);

  /***
   *
   * @param projectId
   * @return
   */
  List<Map<String, Object>> countIssueTrend(@Param("projectId") Integer projectId, @Param("tenantId") String tenantId,
                                            @Param("isAdminRole") Boolean isAdminRole);


  /**
   * 按缺陷状态统计
   *
   * @param issueStates      缺陷状态
   * @param scanStatus       扫描状态
   * @param login            归属人
   * @param externalId       外部ID
   * @param externalCategory 外部分类
   * @param category         缺陷类型,多个使用逗号隔开
   * @param friority         缺陷等级
   * @param projectId        项目ID
   * @param projectVersionId 项目版本ID
   * @param taskId           扫描任务ID
   * @param tenantId  租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  int countByIssueStatus(@Param("issueStates") List<Integer> issueStates, @Param("scanStatus") Byte scanStatus,
                         @Param("login") String login, @Param("externalId") String externalId, @Param("externalCategory")
                         String externalCategory, @Param("category") String category,
                         @Param("friority") Byte friority, @Param("projectId") Integer projectId,
                         @Param("projectVersionId") Integer projectVersionId, @Param("taskId") Integer taskId,
                         @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);


  /**
   * 按缺陷状态统计全部
   *
   * @param issueStates          缺陷状态
   * @param scanStatus           扫描类型
   * @param login                归属人
   * @param externalId           外部ID
   * @param externalCategory     外部分类
   * @param category             缺陷类型,多个使用逗号隔开
   * @param friority             缺陷等级
   * @param projectVersionIdList 项目版本IDS
   * @param taskIdList           扫描任务IDS
   * @param tenantId  租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  int countAllByIssueStatus(@Param("issueStates") List<Integer> issueStates, @Param("scanStatus") Byte scanStatus,
                            @Param("login") String login, @Param("externalId") String externalId,
                            @Param("externalCategory") String externalCategory, @Param("category") String category,
                            @Param("friority") Byte friority, @Param("projectVersionIdList") List<Integer> projectVersionIdList,
                            @Param("taskIdList") List<Integer> taskIdList, @Param("tenantId") String tenantId,
                            @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 按缺陷等级统计
   *
   * @param issueStates      缺陷状态
   * @param scanStatus       扫描类型
   * @param login            归属人
   * @param externalId       外部ID
   * @param externalCategory 外部分类
   * @param category         缺陷类型,多个使用逗号隔开
   * @param projectId        项目ID
   * @param projectVersionId 项目版本ID
   * @param taskId           扫描任务ID
   * @param tenantId  租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> countIssueLevel(@Param("issueStates") List<Integer> issueStates, @Param("scanStatus") Byte scanStatus,
                                            @Param("login") String login, @Param("externalId") String externalId,
                                            @Param("externalCategory") String externalCategory,
                                            @Param("category") String category, @Param("projectId") Integer projectId,
                                            @Param("projectVersionId") Integer projectVersionId, @Param("taskId") Integer taskId,
                                            @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);


  /***
   * 按缺陷状态统计
   *
   * @param scanStatus 扫描状态
   * @param login 归属人
   * @param externalId 外部ID
   * @param externalCategory 外部分类
   * @param category 缺陷类型,多个使用逗号隔开
   * @param friority 缺陷等级
   * @param projectId 项目ID
   * @param projectVersionId 项目版本ID
   * @param taskId 扫描任务ID
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> countByState(@Param("scanStatus") Byte scanStatus, @Param("login") String login,
                                         @Param("externalId") String externalId, @Param("externalCategory") String externalCategory,
                                         @Param("category") String category,
                                         @Param("friority") Byte friority, @Param("projectId") Integer projectId,
                                         @Param("projectVersionId") Integer projectVersionId, @Param("taskId") Integer taskId,  @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /***
   * 按条件查询全部缺陷
   *
   * @param issueRequest
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> findByAll(@Param("issueRequest") IssueRequest issueRequest,  @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /***
   * 获取全部缺陷类型
   *
   * @param issueRequest
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> findCategory(@Param("issueRequest") IssueRequest issueRequest, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /***
   * 按条件分页查询缺陷
   *
   * @param issueRequest 缺陷分析分页集
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> findByParams(final Page<Map<String, Object>> page, @Param("issueRequest") IssueRequest issueRequest, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 通过项目版本ID 查询扫描任务的问题实例ID
   *
   * @param projectVersionId 项目版本ID
   * @param taskId           扫描任务ID
   * @return
   */
  List<Map<String, Object>> findIssueInstanceIdByProjectVersionId(@Param("projectVersionId") Integer projectVersionId, @Param("taskId") Integer taskId);

  /**
   * 通过扫描任务获取实例ID
   *
   * @param taskId 扫描任务ID
   * @return
   */
  List<Map<String, Object>> findIssueInstanceIdByTaskId(@Param("taskId") Integer taskId);

  /**
   * 比较两次执行缺陷
   *
   * @param taskId 扫描任务ID
   * @return
   */
  List<Map<String, Object>> findComparisonByTaskId(@Param("taskId") Integer taskId);

  /**
   * 批量更新缺陷
   *
   * @param issues
   * @return
   */
  int batchUpdate(@Param("issues") List<Issue> issues);

  /**
   * 根据项目版本ID分页查询缺陷
   *
   * @param page
   * @param projectVersionId 项目版本ID
   * @param realName 用户名称
   * @return 缺陷列表
   */
  List<Map<String, Object>> findByProjectVersionId(final Page<List<Object>> page, @Param("projectVersionId") Integer projectVersionId,
                                                   @Param("realName") String realName, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据项目ID删除缺陷
   *
   * @param projectId 项目ID
   * @return 删除数量
   */
  int deleteByProjectId(@Param("projectId") Integer projectId);

  /**
   * 根据项目版本ID删除缺陷
   *
   * @param projectVersionId
   * @return 删除数量
   */
  int deleteByProjectVersionId(@Param("projectVersionId") Integer projectVersionId);

  /**
   * 根据扫描任务ID删除缺陷
   *
   * @param taskId
   * @return 删除数量
   */
  int deleteByTaskId(@Param("taskId") Integer taskId);

}
