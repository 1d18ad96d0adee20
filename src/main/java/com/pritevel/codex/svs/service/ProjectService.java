package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.pojo.ExportExcelProject;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectDetail;
import com.pritevel.codex.svs.pojo.ProjectMember;
import com.pritevel.codex.svs.pojo.ProjectRequest;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.pojo.ProjectStatisticsOverview;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * Extends IService. Project IDs are Integer, unlike policy IDs.
 */
public interface ProjectService extends IService<Project> {
    /**
     * Takes no filter, so the export covers whatever the implementation selects without caller
     * input.
     */
    List<ExportExcelProject> excelExport();
    /**
     * Name lookup has no parent scope, so project names are treated as a global key.
     */
    Project findByName(String name);

    /**
     * 新增三方扫描记录
     */
    int addThirdPartyAnalysis(AnalysisInfo analysisInfo, MultipartFile multipartFile, ThirdPartyAnalysisRequest request);

    /**
     * 获取扫描结果
     */
    Task getAnalyseResult(TaskSpecifyParam request);

    /**
     * 统计返回数据
     */
    Map<String, Object> getAnalyseStatistics(TaskSpecifyParam request);

    /**
     * 查询漏洞数据
     */
    List<Map<String, Object>> getAnalyseIssue(Integer taskId);

    /**
     * 新增一条记录
     *
     * @param projectRequest 请求参数
     * @return 影响行数
     */
    int add(ProjectRequest projectRequest);

    /**
     * 删除一条记录
     *
     * @param projectId 项目ID
     * @return 影响行数
     */
    int del(Integer projectId);

    /**
     * 修改一条记录
     *
     * @param projectRequest 请求参数
     * @return 影响行数
     */
    int edit(ProjectRequest projectRequest);

    /**
     * 根据id查询项目
     *
     * @param projectId 项目ID
     * @return 项目信息
     */
    Project findById(Integer projectId);

    /**
     * 分页查询项目
     *
     * @param projectRequest 请求参数
     * @return 分页结果
     */
    PageResult<Project> findPage(ProjectRequest projectRequest);

    /**
     * 不分页查询项目
     *
     * @param projectRequest 请求参数
     * @return 项目列表
     */
    List<Project> findAll(ProjectRequest projectRequest);

    /**
     * 查询项目总数
     *
     * @return 项目总数
     */
    int findProjectTotal();

    /**
     * 获取用户列表
     *
     * @return 用户列表
     */
    List<Map<String, Object>> findUsers();

    /**
     * Returns a typed detail object, while findById returns the plain Project entity.
     */
    ProjectDetail findDetailById(Integer projectId);

    List<ProjectMember> getProjectMembers(Integer projectId);

    ProjectStatisticsOverview statisticsProject(OverviewStatisticsQuery overviewStatisticsQuery);

    /**
     * Looks up the projects of the project versions whose ids are given as one comma-separated string.
     */
    List<ProjectSimpleInfo> getProjectInfo(String projectVersionIdsStr);

}
