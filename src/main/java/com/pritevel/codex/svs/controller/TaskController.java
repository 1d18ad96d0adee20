/*
 * Serves the REST endpoints under /api/tasks for listing, paging and reading tasks, for issue
 * statistics per task, for creating and editing tasks with or without an uploaded source file, and
 * for linking comparison tasks, deleting tasks, downloading reports and reading code statistics.
 * Most handlers hand their bound request to TaskService, IssueService, ExternalCategoryService or
 * OperationService and wrap the result in a success envelope. The four create and edit handlers
 * follow the same order of steps: a tenant quota check, then a duplicate-name check, then the
 * service call, whose int result maps 0 and -2 to errors. Code statistics come from a QueryDSL
 * query that falls back to a repository lookup.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.page.HttpServletUtil;
import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.QTaskCodeStatistics;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.TaskCodeStatistics;
import com.pritevel.codex.svs.pojo.CategoryCount;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.pojo.TaskRequest;
import com.pritevel.codex.svs.repository.TaskCodeStatisticsRepository;
import com.pritevel.codex.svs.service.ExternalCategoryService;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.entity.TenantInfo;
import com.pritevel.nbx.uaa.service.TenantService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.jpa.impl.JPAQueryFactory;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Tag(name = "任务管理相关接口")
@Validated
@RestController
@RequestMapping("/api/tasks")
public class TaskController {

    @Resource
    private TaskService taskService;
    @Resource
    private OperationService operationService;
    @Resource
    private IssueService issueService;
    @Resource
    private ExternalCategoryService externalCategoryService;
    @Resource
    private TenantService tenantService;
    @Resource
    private TaskCodeStatisticsRepository taskCodeStatisticsRepository;

    /**
     * Bean picked by the name "jpaQueryFactory"; only getStatistics uses it.
     */
    @Autowired
    @Qualifier("jpaQueryFactory")
    private JPAQueryFactory jpaQueryFactory;

    /**
     * Turns stored issue category values into display text in countIssueCategoryById.
     */
    @Resource
    private TranslatorUtil translatorUtil;

    @Operation(summary = "查询总数")
    @GetMapping(name = "查询总数", path = "/total")
    public ResponseData findTotal() {
        return new SuccessResponseData(this.taskService.findTotal());
    }

    @Operation(summary = "查询所有任务列表")
    @GetMapping(name = "查询所有任务列表", path = "/all")
    public ResponseData findAll(TaskRequest taskRequest) {
        return new SuccessResponseData(taskService.findAll(taskRequest));
    }

    @Operation(summary = "分页查询任务列表")
    @GetMapping(name = "分页查询任务列表", path = "")
    public ResponseData findByParams(TaskRequest taskRequest,
                                     @RequestParam Integer pageNo,
                                     @RequestParam Integer pageSize) {
        // The two required query parameters are copied onto the bound request because the service
        // reads paging only from the request object.
        taskRequest.setPageNo(pageNo);
        taskRequest.setPageSize(pageSize);
        return new SuccessResponseData(taskService.findByParams(taskRequest));
    }

    @Operation(summary = "查看任务详情")
    @GetMapping(name = "查看任务详情", path = "/{id}")
    public ResponseData findById(@PathVariable Integer id){
        return new SuccessResponseData(taskService.findById(id));
    }

    @Operation(summary = "根据任务ID查看缺陷等级统计数据")
    @GetMapping(name = "根据任务ID查看缺陷等级统计数据", path = "/{id}/issue_level")
    public ResponseData countIssueLevelById(@PathVariable Integer id, IssueRequest issueRequest) {
        // The path id overwrites any taskId bound from query parameters, so the statistics always
        // cover the task in the URL.
        issueRequest.setTaskId(id);
        return new SuccessResponseData(issueService.countIssueLevel(issueRequest));
    }

    @Operation(summary = "根据任务ID查看缺陷处理状态统计数据")
    @GetMapping(name = "根据任务ID查看缺陷处理状态统计数据", path = "/{id}/issue_status")
    public ResponseData countIssueStatusById(@PathVariable Integer id, IssueRequest issueRequest) {
        issueRequest.setTaskId(id);
        return new SuccessResponseData(issueService.countIssueStatus(issueRequest));
    }

    @Operation(summary = "根据任务ID查看缺陷种类统计数据")
    @GetMapping(name = "根据任务ID查看缺陷种类统计数据", path = "/{id}/issue_category")
    public ResData<List<CategoryCount>> countIssueCategoryById(@PathVariable Integer id){
        // Passes null as the first argument and the task id as the second; each returned entry's
        // category is then replaced in place with its translation before the list is wrapped.
        List<CategoryCount> data = issueService.countIssueCategory(null, id);
        data.forEach(i -> {
            i.setCategory(translatorUtil.translate(i.getCategory()));
        });
        return SuccessResData.create(data);
    }

    @Operation(summary = "根据任务ID查看缺陷种类分组统计数据")
    @GetMapping(name = "根据任务ID查看缺陷种类分组统计数据", path = "/{id}/issue_external")
    public ResponseData countIssueExternalById(@PathVariable Integer id,
                                               @RequestParam String externalId,
                                               @RequestParam(required = false) String login,
                                               @RequestParam(required = false) Integer friority,
                                               @RequestParam(required = false) String issueStates) {
        // The first four arguments are fixed (1 and three nulls); the path id and the optional
        // filters are passed on unchanged.
        return new SuccessResponseData(externalCategoryService.findByExternalId(1, null, null, null, id, externalId, login, friority, issueStates));
    }

    @Operation(summary = "添加任务(带上传文件)")
    @PostMapping(name = "添加任务(带上传文件)", path = "/upload")
    public synchronized ResponseData addUpload(@RequestPart("sourceFile") MultipartFile sourceFile,
                                  @Validated TaskRequest taskRequest) {
        // The quota check runs only when type is 1 or a start time is given, and only for a user
        // with a tenant; it is skipped when the tenant info or its scan count is null. It rejects
        // when scanCount is not greater than analyzedTimes, e.g. 10 and 10 fail while 10 and 9
        // pass.
        if ((taskRequest.getType() == 1 || taskRequest.getStartTime() != null)
                && SecurityUtils.getCurrentUserTenantId() != null){
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && tenantInfo.getScanCount() != null ){
                if(tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())
                    throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }

        //判断任务名称是否已经存在
        Task task = taskService.findByName(taskRequest.getName(),taskRequest.getProjectVersionId());
        // A duplicate name is rejected only when the caller has no tenant and the existing task
        // has no tenant either; tenant users are not checked here.
        if(task != null && SecurityUtils.getCurrentUserTenantId() == null && task.getTenantId() == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"该任务名称已存在");

        // The service can report failure itself: 0 gives a 204 error and -2 is a second quota
        // error raised by the service; any other value is returned as the response data.
        int row = taskService.add(sourceFile, taskRequest);
        if(row == 0)
            throw new HttpStatusException(HttpStatus.NO_CONTENT,"添加失败");
        if(row == -2)
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
        return new SuccessResponseData(row);
    }

    @Operation(summary = "添加任务(不带上传文件)")
    @PostMapping(name = "添加任务(不带上传文件)", path = "")
    public synchronized ResponseData add(@RequestBody @Validated TaskRequest taskRequest) {
        // Same quota rule as addUpload.
        if ((taskRequest.getType() == 1 || taskRequest.getStartTime() != null)
                && SecurityUtils.getCurrentUserTenantId() != null){
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && tenantInfo.getScanCount() != null ){
                if(tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())
                    throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        Task task = taskService.findByName(taskRequest.getName(),taskRequest.getProjectVersionId());
        if(task != null && SecurityUtils.getCurrentUserTenantId() == null && task.getTenantId() == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"该任务已存在");
        // No file is passed; unlike addUpload, a result of 0 here gives a 400 rather than a 204.
        int row = taskService.add(null, taskRequest);
        if(row == 0){
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"添加失败");
        }
        if(row == -2)
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
        return new SuccessResponseData(row);
    }

    @Operation(summary = "编辑任务(不带上传文件)")
    @PutMapping(name = "编辑任务(不带上传文件)", path = "/{id}")
    public ResponseData edit(@PathVariable Integer id,
                             @RequestBody @Validated TaskRequest taskRequest) {
        if ((taskRequest.getType() == 1 || taskRequest.getStartTime() != null)
                && SecurityUtils.getCurrentUserTenantId() != null){
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && tenantInfo.getScanCount() != null ){
                if(tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())
                    throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        // The path id is set before the name check so that a task found under the same name is
        // compared with the one being edited; keeping a task's own name passes because the ids are
        // equal.
        taskRequest.setId(id);
        Task task = taskService.findByName(taskRequest.getName(),taskRequest.getProjectVersionId());
        if(task != null && !task.getId().equals(taskRequest.getId()) && SecurityUtils.getCurrentUserTenantId() == null && task.getTenantId() == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"该任务已存在");
        // Unlike the add handlers, success returns no data.
        int row = taskService.edit(null, taskRequest);
        if(row == 0)
            throw new HttpStatusException(HttpStatus.NO_CONTENT,"编辑失败");
        if(row == -2)
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
        return new SuccessResponseData();
    }

    @Operation(summary = "编辑任务(带上传文件)")
    @PutMapping(name = "编辑任务(带上传文件)", path = "/{id}/upload")
    public ResponseData editUpload(@PathVariable Integer id,
                                   MultipartFile sourceFile,
                                   @Validated TaskRequest taskRequest) {
        if ((taskRequest.getType() == 1 || taskRequest.getStartTime() != null)
                && SecurityUtils.getCurrentUserTenantId() != null){
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && tenantInfo.getScanCount() != null ){
                if(tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())
                    throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        taskRequest.setId(id);
        Task task = taskService.findByName(taskRequest.getName(),taskRequest.getProjectVersionId());
        // Same duplicate-name rule as edit, with the edited task excluded by id.
        if(task != null && !task.getId().equals(taskRequest.getId()) && SecurityUtils.getCurrentUserTenantId() == null && task.getTenantId() == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"该任务已存在");
        int row = taskService.edit(sourceFile, taskRequest);
        if(row == 0)
            throw new HttpStatusException(HttpStatus.NO_CONTENT,"编辑失败");
        if(row == -2)
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"你的执行次数已达到使用上限，如需升级，请联系管理员。");
        return new SuccessResponseData();
    }

    @Operation(summary = "获取对比任务代码信息")
    @GetMapping(name = "获取对比任务代码信息", path = "/{id}/comparison_code")
    public ResponseData getComparisonCode(@PathVariable Integer id) {
        return new SuccessResponseData(taskService.getComparisonCode(id));
    }

    @Operation(summary = "获取对比任务信息")
    @GetMapping(name = "获取对比任务信息", path = "/{id}/comparison")
    public ResponseData getComparison(@PathVariable Integer id) {
        return new SuccessResponseData(taskService.getComparison(id));
    }

    @Operation(summary = "发起对比任务")
    @PutMapping(name = "发起对比任务", path = "/{id}/comparison")
    public ResponseData comparison(@PathVariable Integer id, @RequestParam Integer comparisonId){
        // Both tasks must exist; only the first task gets comparisonId set and saved, and the
        // comparison task is left unchanged.
        Task task = taskService.getById(id);
        if(task == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"找不到任务信息");

        Task comparisonTask = taskService.getById(comparisonId);
        if(comparisonTask == null)
            throw new HttpStatusException(HttpStatus.BAD_REQUEST,"找不到对比的任务信息");

        task.setComparisonId(comparisonId);
        taskService.updateById(task);
        return new SuccessResponseData();
    }

    @Operation(summary = "删除任务")
    @DeleteMapping(name = "删除任务", path = "/{id}")
    public ResponseData delete(@PathVariable Integer id){
        // A result of 0 from the service is reported as a failed delete.
        int row = taskService.del(id, true);
        if(row == 0)
            throw new HttpStatusException(HttpStatus.NO_CONTENT,"删除失败");
        return new SuccessResponseData();
    }

    @Operation(summary = "下载报告")
    @GetMapping(name = "下载报告", path = "/{id}/download")
    public void downloadAttachment(@PathVariable Integer id) {
        // The method returns nothing, so OperationService writes the report straight into the
        // current servlet response; the first argument is null.
        HttpServletResponse response = HttpServletUtil.getResponse();
        operationService.download(null, id, response);
    }

    @GetMapping("/{id}/statistics")
    @Deprecated
    public ResData<TaskCodeStatistics> statistics(@PathVariable("id") Integer id) {
        // When no statistics row exists, an empty TaskCodeStatistics is returned instead of null.
        TaskCodeStatistics result = taskCodeStatisticsRepository.findByTaskId(id).orElse(new TaskCodeStatistics());
        return SuccessResData.create(result);
    }

    @GetMapping("/code/statistics")
    @Validated
    @Operation(summary = "获取代码统计信息")
    public TaskCodeStatistics getStatistics(@NotNull(message = "任务id不能为空")Integer taskId,
                                            Integer operationId) {
        QTaskCodeStatistics qTaskCodeStatistics = QTaskCodeStatistics.taskCodeStatistics;
        // Each equality condition is added only for a non-null parameter; ordering by operationId
        // descending with a limit of 1 means that with only taskId the row with the highest
        // operationId wins, e.g. 7 over 3.
        TaskCodeStatistics result = jpaQueryFactory.query()
                .select(qTaskCodeStatistics)
                .from(qTaskCodeStatistics)
                .where(
                        QueryBuilder.builder()
                                .eq(taskId != null, qTaskCodeStatistics.taskId, taskId)
                                .eq(operationId != null, qTaskCodeStatistics.operationId, operationId)
                                .build()
                )
                .orderBy(qTaskCodeStatistics.operationId.desc())
                .limit(1)
                .fetchFirst();
        // With an operationId that matches no row, this falls back to the lookup by task id alone,
        // which yields an empty object; with no operationId and no row, null is returned.
        if(Objects.isNull(result) && operationId != null) return statistics(taskId).getData();
        return result;
    }
}
