/*
 * Stores issue details and supplies the data for report export. Batch save and update take Issue
 * objects, although the mapper's entity is IssueDetail. Deletes run by project, by version, by
 * task or by a list of row maps. The read queries come in pairs: one form takes a single taskId,
 * and the other takes a list of taskIds filtered by severities and issue states. The
 * single-argument methods carry no @Param, while every multi-argument method binds named
 * parameters.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.Issue;
import com.pritevel.codex.svs.entity.IssueDetail;
import com.pritevel.codex.svs.entity.VulnerabilityTrace;
import com.pritevel.codex.svs.pojo.IssueCategoryDto;
import com.pritevel.codex.svs.pojo.IssueExportPdfDto;
import com.pritevel.codex.svs.pojo.TaskDataDto;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** Describe: 定义漏洞详情 Mapper */
@Mapper
public interface IssueDetailMapper extends BaseMapper<IssueDetail> {

    /**
     * 漏洞详情表批量新增
     */
    int batchSave(@Param("issues") List<Issue> issues);

    /**
     * 漏洞详情表批量更新
     */
    int batchUpdate(@Param("issues") List<Issue> issues);


    /**
     * Returns the affected row count, as MyBatis does for delete statements; 0 means no rows
     * matched.
     */
    int deleteByProjectId(@Param("projectId") Integer projectId);


    /**
     * Deletes by project version id alone, with no tenant or role argument.
     */
    int deleteByProjectVersionId(@Param("projectVersionId") Integer projectVersionId);

    /**
     * Task-level delete that matches deleteByTaskId on the audit comment and history mappers; each
     * table is cleared by its own call.
     */
    int deleteByTaskId(@Param("taskId") Integer taskId);

    /**
     * Unlike batchSave and batchUpdate, takes rows as maps instead of Issue objects, bound as
     * issues for the mapper SQL to read keys from.
     */
    int batchDelete(@Param("issues") List<Map<String, Object>> issues);

    /**
     * @return 漏洞信息
     * @Description 根据taskIds获取漏洞信息
     */
    List<IssueExportPdfDto> getIssueDataByTaskIds(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

    /**
     * @return 漏洞信息
     * @Description 根据taskId获取漏洞信息
     */
    List<IssueExportPdfDto> getIssueDataByTaskId(Integer taskId);

    /**
     * @return 任务信息
     * @Description 根据taskId获取任务信息
     */
    List<TaskDataDto> getTaskDataByTaskId(Integer taskId);

    /**
     * @return 任务信息
     * @Description 根据taskIds获取任务信息
     */
    List<TaskDataDto> getTaskDataByTaskIds(@Param("taskIds") List<Integer> taskIds);

    /**
     * @return PDF导出漏洞类型信息
     * @Description 根据taskId获取
     */
    List<IssueCategoryDto> getIssueTypeListByTaskId(Integer taskId);

    /**
     * @return PDF导出漏洞类型信息
     * @Description 根据taskIds获取
     */
    List<IssueCategoryDto> getIssueTypeListByTaskIds(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

    /**
     * @return WORD导出漏洞类型信息
     * @Description 根据taskId获取
     */
    List<IssueCategoryDto> getIssueTypeListByTaskId2(Integer taskId);

    /**
     * @return WORD导出漏洞类型信息
     * @Description 根据taskIds获取
     */
    List<IssueCategoryDto> getIssueTypeListByTaskIds2(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

    /**
     * @return WORD导出漏洞类型信息
     * @Description 根据taskId获取
     */
    Integer getCountIssueCategory(Integer taskId);

    /**
     * @return WORD导出漏洞类型信息
     * @Description 根据taskIds获取
     */
    Integer getCountIssueCategorys(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

    /**
     * @return 获取扫描结果详细显示输出
     */
    List<IssueExportPdfDto> getCodeDetail(Integer taskId);

    /**
     * @return 获取扫描结果详细显示输出
     * @Description taskIds批量获取
     */
    List<IssueExportPdfDto> getCodeDetailByTaskIds(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

    /**
     * @return 获取扫描taceList数据
     */
    List<VulnerabilityTrace> getSourceByTaskId(Integer taskId);

    /**
     * @return 获取扫描taceList数据
     */
    List<VulnerabilityTrace> getSourceByTaskIds(@Param("taskIds") List<Integer> taskIds,
            @Param("severities") List<Integer> severities,
            @Param("issueStates") List<Integer> issueStates);

}
