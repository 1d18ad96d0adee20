/*
 * Serves read-only statistics over HTTP GET under /v2, and each handler hands its request to one
 * injected service and returns that service's result as the response body. The issue-type count
 * takes two optional query ids directly. The issue, operation and project overviews each bind the
 * request's query parameters into an OverviewStatisticsQuery, which is validated before the
 * service sees it. The controller keeps no state besides the injected service references, so its
 * endpoints need no particular call order.
 */
package com.pritevel.codex.svs.openapi.v2;

import com.pritevel.codex.svs.openapi.v2.vo.IssueTypeCount;
import com.pritevel.codex.svs.pojo.IssueStatisticsOverview;
import com.pritevel.codex.svs.pojo.OperationStatisticsOverview;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectStatisticsOverview;
import com.pritevel.codex.svs.service.ExternalCategoryService;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计相关接口
 */
@RestController("V2StatisticsController")
@RequestMapping(value = "/v2")
@Tag(name = "统计管理")
public class StatisticsController {

    @Resource
    private ExternalCategoryService externalCategoryService;
    @Resource
    private IssueService issueService;
    @Resource
    private ProjectService projectService;



    @Resource
    private OperationService operationService;

    @GetMapping(name = "根据漏洞类型统计漏洞数", path = "/issue-type-count")
    @Operation(summary = "根据漏洞类型统计漏洞数")
    @Parameters({
            // The access-token header is declared only for the generated API documentation, and
            // this method never reads it.
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.QUERY, name = "versionId", description = "版本ID"),
            @Parameter(in = ParameterIn.QUERY, name = "taskId", description = "任务ID")
    })
    public List<IssueTypeCount> issueTypeCount(@RequestParam(required = false) Integer versionId, @RequestParam(required = false) Integer taskId) {
        // Both ids are optional, so either or both may arrive as null, and they are passed on
        // unchanged; what the service does with null is decided there.
        return externalCategoryService.getLoopholesCountByIssueType(versionId, taskId);
    }

    @GetMapping(name = "漏洞统计信息", path = "/issues")
    @Operation(summary = "漏洞统计信息")
    public IssueStatisticsOverview statisticsIssues(@Valid OverviewStatisticsQuery query) {
        // Without @RequestBody the query is bound from request parameters, and @Valid makes Spring
        // reject a request that breaks the query's constraints before the service is called.
        return issueService.statisticsIssues(query);
    }

    @GetMapping(name = "任务统计信息", path = "/operation")
    @Operation(summary = "任务统计信息")
    public OperationStatisticsOverview statisticsOperation(@Valid OverviewStatisticsQuery query) {
        // Uses the same query type and validation as the issue statistics, but hands it to the
        // operation service.
        return operationService.statisticsOperation(query);
    }

    @GetMapping(name = "项目统计信息", path = "/project")
    @Operation(summary = "项目统计信息")
    public ProjectStatisticsOverview statisticsProject(@Valid OverviewStatisticsQuery query) {
        // Uses the same query type and validation again, with the project service building the
        // overview.
        return projectService.statisticsProject(query);
    }


}
