package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.IssueAuditComment;
import com.pritevel.codex.svs.entity.VulnerabilityTrace;
import com.pritevel.codex.svs.pojo.CategoryCount;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.pojo.IssueStatisticsOverview;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.vo.TraceVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * Contract for issue statistics, listings, disposal and audit. Most results are generic maps, so
 * callers depend on key names chosen by the implementation, not on a typed model.
 */
public interface IssueService {
    /**
     * The two dates are plain strings and are not a range: the issues found on each of the two
     * days are counted by scan status, one entry per date.
     */
    List<Map<String, Object>> statisticsIssueScanStatus(String sourceDate, String targetDate, String deptId);
    List<Map<String, Object>> statisticsCategory(String startDate, String endDate, String deptId);
    /**
     * Attaches an uploaded report file to the operation with this ID. The int result is a count,
     * not the ID of a new record.
     */
    int addReport(MultipartFile sourceFile, Integer operationId);
    /**
     * Takes an untyped map, so the required keys are only enforced where it is consumed.
     */
    int saveLoopholes(Map<String, Object> map);
    int saveSourceCodeFile(Map<String, Object> map);
    int updateTask(Map<String, Object> map);
    /**
     * Returns one issue source file, looked up by the source file's own ID.
     */
    Map<String, Object> sourceFiles(Integer id);
    Map<String, Object> findSourceByTaskIdAndFileName(Integer taskId, String fileName);

    /**
     * Takes no arguments, so the overview cannot be narrowed by caller, time or project through
     * this method.
     */
    Map<String, Object> homeIndex();

    /**
     * 按日统计一个项目版本各级风险的漏洞数
     *
     * @param projectVersionId 项目版本ID
     * @param startDate        开始日期
     * @param endDate          结束日期
     * @param suppressed       为 "true" 时包含已隐藏的漏洞
     * @return 图表数据（xAxisData 日期，yAxisData 各级风险的漏洞数）
     */
    Map<String, Object> dashboardVersions(Integer projectVersionId, String startDate, String endDate, String suppressed);

    /**
     * The paging arguments come after the filters.
     */
    PageResult<List<Object>> dashboardVersionsByUser(Integer projectVersionId, String realName, Integer pageNo, Integer pageSize);

    /**
     * 根据id查询漏洞信息, 并返回源码片段
     *
     * @param issueRequest 请求参数
     * @return 漏洞详情
     */
    Map<String, Object> loopholeIndex(IssueRequest issueRequest);

    /**
     * 根据id查询漏洞信息, 并附上源码内容
     *
     * @param issueRequest 请求参数
     * @return 漏洞详情
     */
    Map<String, Object> allLoopholeIndex(IssueRequest issueRequest);

    /**
     * The outer map is keyed by Object, so keys need not be strings. Look them up with the same
     * type the implementation puts in.
     */
    Map<Object, List<Map<String, Object>>> countIssueUser(Integer projectId);

    /**
     * Has the same Object-keyed shape as countIssueUser, so both can feed the same kind of chart
     * data.
     */
    Map<Object, List<Map<String, Object>>> countIssueTrend(Integer projectId);

    /**
     * 统计每个数量和严重程度等级的漏洞数
     *
     * @param issueRequest 请求参数
     * @return 统计结果
     */
    Map<String, Object> countIssueLevel(IssueRequest issueRequest);

    /**
     * 统计每个状态的漏洞数
     *
     * @param issueRequest 请求参数
     * @return 统计结果列表
     */
    Map<String, Object> countIssueStatus(IssueRequest issueRequest);

    /**
     * 统计每个类型的漏洞数
     *
     * @param projectVersionId 项目版本ID
     * @param taskId           任务ID
     * @return 统计结果列表
     */
    List<CategoryCount> countIssueCategory(Integer projectVersionId, Integer taskId);

    /**
     * 获取所有漏洞列表
     *
     * @param issueRequest 请求参数
     * @return 所有漏洞列表
     */
    List<Map<String, Object>> findAll(IssueRequest issueRequest);

    /**
     * 不分页获取漏洞列表
     *
     * @param issueRequest 请求参数
     * @return 漏洞列表
     */
    List<Map<String, Object>> findCategory(IssueRequest issueRequest);

    /**
     * 分页获取漏洞列表
     *
     * @param issueRequest 请求参数
     * @return 漏洞分页列表
     */
    PageResult<Map<String, Object>> findPage(IssueRequest issueRequest);

    /**
     * Returns a page like findPage, but the name suggests it is limited to the caller's own
     * issues. The filter lives in the implementation.
     */
    PageResult<Map<String, Object>> findMyLoophole(IssueRequest issueRequest);

    /**
     * 根据id获取漏洞详情
     *
     * @param issueId 漏洞ID
     * @return 漏洞详情
     */
    Map<String, Object> findById(Integer issueId);

    /**
     * 批量处置漏洞
     *
     * @param ids    漏洞ID，多个以逗号隔开
     * @param status 状态值
     * @param login  处理人
     * @return 影响行数
     */
    int dispose(String ids, Byte status, String login);

    /**
     * 漏洞审核
     *
     * @param request 请求参数
     * @return 处置结果
     */
    int audit(Map<String, Object> request);

    /**
     * 根据漏洞ID查询审计命令
     */
    List<IssueAuditComment> findCommentByIssueId(Integer issueId);

    /**
     * 根据漏洞ID查询漏洞细节
     *
     * @param issueId 漏洞ID
     * @return 漏洞细节
     */
    List<Map<String, Object>> findHistoryByIssueId(Integer issueId);

    /**
     * Takes a typed query object, unlike the map-based statistics methods above.
     */
    IssueStatisticsOverview statisticsIssues(OverviewStatisticsQuery overviewStatisticsQuery);

    /**
     * Turns the flat trace records into a list of TraceVo lists. The grouping and ordering rules
     * belong to the implementation.
     */
    List<List<TraceVo>> buildTraces(List<VulnerabilityTrace> vulnerabilityTraces);

    /**
     * Looks up the affected projects by an issue category. It returns the same ProjectSimpleInfo
     * type as ProjectService.getProjectInfo.
     */
    List<ProjectSimpleInfo> getAffectProjects(String category);

}
