package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseIssue;
import com.pritevel.codex.svs.pojo.OperationRequest;
import com.pritevel.codex.svs.pojo.OperationSimpleInfo;
import com.pritevel.codex.svs.pojo.OperationStatisticsOverview;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.PageRequest;

/**
 * Extends IService, so the generic CRUD methods are available alongside these custom ones.
 */
public interface OperationService extends IService<Operation> {
    /**
     * Returns lists of strings keyed by name, which suits chart axes and series. The time strings
     * follow the same convention as the issue statistics.
     */
    Map<String, List<String>> statisticsExecutionNumber(String beginTime, String endTime);
    /**
     * A name is looked up within one task, so the same name may repeat across tasks.
     */
    Operation findByName(String name, Integer taskId);
    Map<String, Object> findOneByTaskId(Integer taskId);

    List<Operation> findByTaskId(Integer taskId);

    /**
     * Returns the AnalyseIssue type from the v2 open API.
     */
    List<AnalyseIssue> findIssueByOperationId(Integer operationId);

    /**
     * 新增三方分析记录
     */
    int addThirdPartyAnalysis(AnalysisInfo analysisInfod, Task codexTask, ThirdPartyAnalysisRequest request);

    /**
     * 新增三方自动分析记录
     */
    int addThirdPartyAnalyse(Task codexTask, TaskSpecifyParam request);


    /**
     * 新增一条记录
     *
     * @param operationRequest 请求参数
     * @return 影响行数
     */
    int add(OperationRequest operationRequest);

    /**
     * 修改一条记录
     *
     */
    void updateStatus(Integer id, Long taskSchedulingId, Byte status);

    /**
     * 暂停 / 恢复
     *
     * @param operationId 操作ID
     * @return 影响行数
     */
    int pauseOrResume(Integer operationId);

    /**
     * 终止
     *
     * @param operationId 操作ID
     * @return 影响行数
     */
    int stop(Integer operationId);

    /**
     * 删除一条记录
     *
     * @param operationId 操作ID
     * @return 影响行数
     */
    int del(Integer operationId);

    /**
     * 根据任务ID删除操作记录
     *
     * @param taskId 任务ID
     * @return 影响行数
     */
    int deleteByTaskId(Integer taskId);

    /**
     * 根据id查询操作
     *
     * @param operationId 操作ID
     * @return 操作信息
     */
    Map<String, Object> findById(Integer operationId);

    /**
     * 扫描历史对比
     *
     * @param id           操作ID
     * @param comparisonId 对比的操作ID
     * @return 扫描历史对比结果
     */
    Map<String, Object> comparison(Integer id, Integer comparisonId);

    /**
     * 根据参数分页查询操作
     *
     * @param params 查询参数
     * @return 分页结果
     */
    PageResult<Map<String, Object>> findByParams(OperationRequest params);

    /**
     * 查询操作总数
     *
     * @return 操作总数
     */
    int findTotal();

    /**
     * 文件下载
     *
     * @param id     操作ID
     * @param taskId 任务ID
     */
    void download(Integer id, Integer taskId, HttpServletResponse response);

    /**
     * Issue detail is also reachable here, next to IssueService.findById. The two may return
     * different map contents.
     */
    Map<String, Object> findIssueDetailByIssueId(Integer issueId);

    /**
     * 获取文件源码
     */
    Map<String, Object> findSourceByOperationIdAndFileName(Integer operationId, String fileName);

    /**
     * Same signature as OpenOperationService.findAllByTaskId.
     */
    List<Operation> findAllByTaskId(Integer taskId, PageRequest pageRequest);


    /**
     * 获取执行中及最近seconds秒内结束的扫描记录
     */
    List<OperationSimpleInfo> findExecutionRecent(Integer seconds);

    /**
     * Takes the same overview query type used by the issue, project and task statistics.
     */
    OperationStatisticsOverview statisticsOperation(OverviewStatisticsQuery overviewStatisticsQuery);

}
