/*
 * Serves dashboard statistics under /api/statistics by delegating to the operation, issue and
 * project services. The three chart endpoints take date strings plus an optional department and
 * wrap the service result in SuccessResponseData. The three overview endpoints bind an
 * OverviewStatisticsQuery from request parameters, validate it and return the service's overview
 * object directly, with no response wrapper. All counting and date handling happen in the
 * services.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.pojo.IssueStatisticsOverview;
import com.pritevel.codex.svs.pojo.OperationStatisticsOverview;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectStatisticsOverview;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 统计分析管理
 */
@RestController
@RequestMapping("/api/statistics")
@Tag(name = "统计分析管理相关接口")
public class StatisticsController {

    @Resource
    private OperationService operationService;

    @Resource
    private IssueService issueService;

    @Resource
    private ProjectService projectService;

    @GetMapping(name = "获取执行次数趋势图数据",path = "/execution_number")
    @Operation(summary = "获取执行次数趋势图数据")
    public ResponseData statisticsExecutionNumber(@RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String startDate,
                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String endDate) {
        // The dates stay strings and are handed to the service unchanged, so the service does any
        // parsing and range checking.
        return new SuccessResponseData(operationService.statisticsExecutionNumber(startDate, endDate));
    }

    @GetMapping(name = "获取缺陷跟踪对比图数据",path = "/scan_status")
    @Operation(summary = "获取缺陷跟踪对比图数据")
    public ResponseData statisticsIssueScanStatus(@RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String sourceDate,
                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String targetDate,
                                                  @RequestParam(required = false) String deptId) {
        return new SuccessResponseData(issueService.statisticsIssueScanStatus(sourceDate, targetDate,deptId));
    }

    @GetMapping(name = "获取缺陷分类/处理状态统计图数据",path = "/categories")
    @Operation(summary = "获取缺陷分类/处理状态统计图数据")
    public ResponseData statisticsCategory(@RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String startDate,
                                           @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") String endDate,
                                           @RequestParam(required = false) String deptId) {
        // The same optional deptId narrowing applies here, and the category data comes back from
        // the service unmodified inside the wrapper.
        return new SuccessResponseData(issueService.statisticsCategory(startDate, endDate,deptId));
    }

    /**
     * @Description: 漏洞统计信息
     * @Param: [query]
     * @return: com.pritevel.codex.svs.pojo.IssueStatisticsOverview
     */
    @GetMapping(name = "漏洞统计信息",path = "/issues")
    public IssueStatisticsOverview statisticsIssues(@Valid OverviewStatisticsQuery query) {
        return issueService.statisticsIssues(query);
    }

    /**
     * @Description: 任务统计信息
     * @Param: [query]
     * @return: com.pritevel.codex.svs.pojo.OperationStatisticsOverview
     */
    @GetMapping(name = "任务统计信息",path = "/operation")
    public OperationStatisticsOverview statisticsOperation(@Valid OverviewStatisticsQuery query) {
        // Uses the same validated query type as the issue overview but returns the operation
        // service's result unwrapped.
        return operationService.statisticsOperation(query);
    }

    /**
     * @Description: 项目统计信息
     * @Param: [query]
     * @return: com.pritevel.codex.svs.pojo.ProjectStatisticsOverview
     */
    @GetMapping(name = "项目统计信息",path = "/project")
    public ProjectStatisticsOverview statisticsProject(@Valid OverviewStatisticsQuery query) {
        // Follows the same pattern for projects: the query is validated, the call is delegated,
        // and the result is returned without a wrapper.
        return projectService.statisticsProject(query);
    }
}
