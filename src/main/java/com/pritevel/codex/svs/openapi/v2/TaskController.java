/*
 * Exposes the version-2 REST API for analysis tasks: listing, creating, editing and deleting
 * tasks, starting scans, exporting reports and reading the runs ("operations") a task produces.
 * Create, edit and the quick-create endpoint first check the request by code-base type, then copy
 * the form into service request objects. Each scan endpoint checks the tenant's scan quota and
 * then returns the matching operation record. Run endpoints look up an operation by id and
 * translate its integer status or issues into API value objects. All persistence and work happen
 * in the injected services; the controller itself holds no mutable state.
 */
package com.pritevel.codex.svs.openapi.v2;

import cn.hutool.core.bean.BeanUtil;

import com.pritevel.codex.svs.config.enums.BaseEnum;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseResult;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v1.vo.CodeBaseType;
import com.pritevel.codex.svs.openapi.v1.vo.OperationInfo;
import com.pritevel.codex.svs.openapi.v1.vo.ReportType;
import com.pritevel.codex.svs.openapi.v2.dto.TaskInfo;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseIssue;
import com.pritevel.codex.svs.openapi.v2.vo.TaskVo;
import com.pritevel.codex.svs.pojo.OperationLogResponse;
import com.pritevel.codex.svs.pojo.OperationRequest;
import com.pritevel.codex.svs.pojo.TaskRequest;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.service.OperationLogService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.entity.TenantInfo;
import com.pritevel.nbx.uaa.service.TenantService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The explicit bean name replaces Spring's default name derived from the simple class name, and
 * every mapping below is served under the /v2 prefix.
 */
@RestController("V2TaskController")
@RequestMapping("/v2")
@Tag(name = "任务管理")
public class TaskController {

    /**
     * Used only by the report export, which logs the failure before turning it into a 500
     * response.
     */
    private static final Logger log = LoggerFactory.getLogger(com.pritevel.codex.svs.openapi.v2.TaskController.class);
    @Resource
    private TaskService taskService;
    @Resource
    private OperationService operationService;
    @Resource
    private TenantService tenantService;

    @Resource
    private ProjectVersionService projectVersionService;
    @Resource
    private ProjectService projectService;
    @Resource
    private OperationLogService operationLogService;

    @GetMapping(name = "获取项目版本下所有任务", path = "/tasks")
    @Operation(summary = "获取项目版本下所有任务")
    @Parameters({
        // The header parameter is declared for the generated OpenAPI docs only; no method here
        // reads the token itself.
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.QUERY, required = true, name = "versionId", description = "版本ID")
    })
    public List<TaskVo> findTasks(@RequestParam Integer versionId) {
        // Passes versionId straight to the service, which builds the TaskVo list, so this endpoint
        // adds no checks of its own.
        return taskService.findByVersionId(versionId);
    }

    @GetMapping(name = "根据任务id获取任务", path = "/tasks/{taskId}")
    @Operation(summary = "根据任务id获取任务")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public TaskVo findTaskById(@PathVariable Integer taskId) {
        // Delegates to the service, which returns the view object for the id.
        return taskService.findByTaskId(taskId);
    }

    @PostMapping(name = "创建任务", path = "/tasks", consumes = "multipart/form-data")
    @Operation(summary = "创建任务")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建")
    })
    public TaskVo insertTask(@RequestPart(name = "sourceFile", required = false) MultipartFile sourceFile,
                       @Validated TaskInfo taskInfo) {

        // Required inputs depend on the code-base type: FILE needs a non-empty upload with a file
        // name, the Git-style hosts need url, credentialsId and branch, and SVN needs url and
        // credentialsId; any other type passes with no extra checks.
        if (CodeBaseType.FILE == taskInfo.getCodeBaseType()) {
            if (sourceFile == null || sourceFile.isEmpty() || Strings.isBlank(sourceFile.getOriginalFilename())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "压缩文件不能为空");
            }
        } else if (CodeBaseType.GITLAB == taskInfo.getCodeBaseType()
                || CodeBaseType.GITHUB == taskInfo.getCodeBaseType()
                || CodeBaseType.GITEE == taskInfo.getCodeBaseType()
                || CodeBaseType.GERRIT == taskInfo.getCodeBaseType()) {
            if (Strings.isBlank(taskInfo.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(taskInfo.getCredentialsId())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置ID不能为空");
            }
            if (Strings.isBlank(taskInfo.getBranch())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "分支名称不能为空");
            }
        } else if (CodeBaseType.SVN == taskInfo.getCodeBaseType()) {
            // Unlike the Git-style hosts, SVN is not required to name a branch.
            if (Strings.isBlank(taskInfo.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(taskInfo.getCredentialsId())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置ID不能为空");
            }
        }
        // Names are unique within one project version, so a second task with the same name under
        // the same versionId is rejected with 400.
        Task task = this.taskService.findByName(taskInfo.getName(), taskInfo.getVersionId());
        if (task != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该任务已存在");
        }
        TaskRequest taskRequest = new TaskRequest();
        // Same-named properties are copied first, so the explicit setters below win for the fields
        // they set.
        BeanUtil.copyProperties(taskInfo,taskRequest);
        // These TaskInfo fields have different names on TaskRequest: buildSetting goes to
        // projectRoot, machineLabels to salveLabels and versionId to projectVersionId.
        taskRequest.setProjectRoot(taskInfo.getBuildSetting());
        taskRequest.setSalveLabels(taskInfo.getMachineLabels());
        taskRequest.setProjectVersionId(taskInfo.getVersionId());
        // Type 0 is used for tasks created or edited through these endpoints, while the
        // upload-and-scan endpoint sends type 1.
        taskRequest.setType(0);
        int row = taskService.add(sourceFile, taskRequest);
        // A zero result from add is treated as failure; any other value is used as the new task's
        // id in the response.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "添加失败，请联系管理员");
        }
        TaskVo returnTaskVo = new TaskVo();
        // The response echoes the submitted fields rather than reloading the stored task, with
        // only the id taken from the service result.
        BeanUtil.copyProperties(taskInfo,returnTaskVo);
        returnTaskVo.setId(row);
        return returnTaskVo;
    }

    /**
     * Takes the same multipart shape as creation, with the task id from the path deciding which
     * task is changed.
     */
    @PutMapping(name = "修改任务", path = "/tasks/{taskId}", consumes = "multipart/form-data")
    @Operation(summary = "修改任务")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public void editTask(@PathVariable Integer taskId,
                    @RequestPart(name = "sourceFile", required = false) MultipartFile sourceFile,
                    @Validated TaskInfo taskInfo) {

        // versionId is checked here because the duplicate-name lookup below is scoped to it.
        if (taskInfo.getVersionId() == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "版本ID不能为空");
        }

        // Applies the same per-type input rules as task creation.
        if (CodeBaseType.FILE == taskInfo.getCodeBaseType()) {
            if (sourceFile == null || sourceFile.isEmpty() || Strings.isBlank(sourceFile.getOriginalFilename())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "压缩文件不能为空");
            }
        } else if (CodeBaseType.GITLAB == taskInfo.getCodeBaseType()
                || CodeBaseType.GITHUB == taskInfo.getCodeBaseType()
                || CodeBaseType.GITEE == taskInfo.getCodeBaseType()
                || CodeBaseType.GERRIT == taskInfo.getCodeBaseType()) {
            if (Strings.isBlank(taskInfo.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(taskInfo.getCredentialsId())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置ID不能为空");
            }
            if (Strings.isBlank(taskInfo.getBranch())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "分支名称不能为空");
            }
        } else if (CodeBaseType.SVN == taskInfo.getCodeBaseType()) {
            if (Strings.isBlank(taskInfo.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(taskInfo.getCredentialsId())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置ID不能为空");
            }
        }
        Task task = taskService.findByName(taskInfo.getName(), taskInfo.getVersionId());
        // The name clash is rejected only when all three hold: another task already has the name,
        // the caller has no tenant id, and that task has no tenant id. For example, a clash with
        // task 7 while editing task 9 is rejected for a user without a tenant, but is not rejected
        // for a tenant user.
        if (task != null && (!task.getId().equals(taskId)
                && SecurityUtils.getCurrentUserTenantId() == null
                && task.getTenantId() == null)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该任务已存在");
        }
        TaskRequest taskRequest = new TaskRequest();
        BeanUtil.copyProperties(taskInfo,taskRequest);
        taskRequest.setProjectRoot(taskInfo.getBuildSetting());
        taskRequest.setSalveLabels(taskInfo.getMachineLabels());
        taskRequest.setProjectVersionId(taskInfo.getVersionId());
        // The id comes from the path and overrides whatever id the property copy produced.
        taskRequest.setId(taskId);
        taskRequest.setType(0);
        int row = taskService.edit(sourceFile, taskRequest);
        if (row == 0) {
            // A zero result from edit is reported with status 204 and a message.
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "编辑失败，请联系管理员");
        }
    }

    @DeleteMapping(name = "删除任务", path = "/tasks/{taskId}")
    @Operation(summary = "删除任务")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public void delete(@PathVariable Integer taskId) {
        // Zero from del means nothing was removed and is reported with status 204 and a message.
        int row = taskService.del(taskId, true);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败，请联系管理员");
        }
    }

    @PostMapping(name = "对任务发起分析", path = "/tasks/{taskId}/scan")
    @Operation(summary = "对任务发起分析")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public OperationInfo scan(@PathVariable Integer taskId) {
        // The task must exist before a run is created, because its name and version are copied
        // into the operation request.
        Task task = this.taskService.getById(taskId);
        if (task == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该任务信息");
        }
        // The quota applies only to callers with a tenant id. A null scanCount means no limit;
        // otherwise scanning stops once analyzedTimes reaches it. For example, scanCount 10 with
        // analyzedTimes 10 is refused, and with 9 it proceeds.
        if (Strings.isNotBlank(SecurityUtils.getCurrentUserTenantId())) {
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && (tenantInfo.getScanCount() != null && tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())) {
                throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        // The new operation takes the task's name and project version, and is linked back to the
        // task by taskId.
        OperationRequest operationRequest = new OperationRequest();
        operationRequest.setName(task.getName());
        operationRequest.setProjectVersionId(task.getProjectVersionId());
        operationRequest.setTaskId(taskId);
        int row = operationService.add(operationRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "分析失败，请联系管理员");
        }
        // The non-zero value returned by add is used as the operation id, and that stored record
        // is copied into the response.
        com.pritevel.codex.svs.entity.Operation operation = operationService.getById(row);
        OperationInfo operationInfo = new OperationInfo();
        BeanUtil.copyProperties(operation, operationInfo);
        return operationInfo;
    }

    /**
     * Replaces the task's source with the uploaded file and starts a run, applying the same
     * existence and quota checks as the scan endpoint.
     */
    @PostMapping(name = "上传文件到任务并发起分析", path = "/tasks/{taskId}/upload-scan")
    @Operation(summary = "上传文件到任务并发起分析")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public OperationInfo uploadScan(@RequestPart MultipartFile sourceFile,
                                    @PathVariable Integer taskId) {
        Task task = this.taskService.getById(taskId);
        if (task == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该任务信息");
        }
        if (Strings.isNotBlank(SecurityUtils.getCurrentUserTenantId())) {
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            if (tenantInfo != null && (tenantInfo.getScanCount() != null && tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes())) {
                throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        TaskRequest taskRequest = new TaskRequest();
        // All stored task fields are carried over, then the request is switched to type 1 with a
        // FILE code base so the uploaded archive is used as the source.
        BeanUtil.copyProperties(task, taskRequest);
        taskRequest.setType(1);
        taskRequest.setCodeBaseType("FILE");
        int row = this.taskService.edit(sourceFile, taskRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "分析失败，请联系管理员");
        }
        // The non-zero value returned by edit is used here as the id of the operation to return.
        com.pritevel.codex.svs.entity.Operation operation = operationService.getById(row);
        OperationInfo operationInfo = new OperationInfo();
        BeanUtil.copyProperties(operation, operationInfo);
        return operationInfo;
    }

    /**
     * Writes the report straight into the servlet response, so the method returns nothing and the
     * content type and body are set by the task service.
     */
    @GetMapping(name = "导出任务报告", value = "/tasks/{taskId}/report")
    @Operation(summary = "导出任务报告")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "taskId", description = "任务ID")
    })
    public void downloadAnalyseResult(HttpServletResponse response,
                                      @PathVariable String taskId,
                                      @RequestParam ReportType type) {
        // The task id is bound as a String here, unlike the Integer ids used by the other
        // endpoints.
        Task task = this.taskService.getById(taskId);

        try {
            // XLS also passes the project version id. DOCX and PDF have their own exporters, and
            // any other type, HTML included, falls through to the HTML export.
            if (ReportType.XLS == type) {
                this.taskService.excelExportIssues(task.getId(), task.getProjectVersionId(), response);
            } else if (ReportType.DOCX == type) {
                this.taskService.exportIssueWordReport(task.getId(), response);
            } else if (ReportType.PDF == type) {
                this.taskService.exportIssuePdfReport(task.getId(), response);
            } else {
                this.taskService.exportIssueHtmlReport(task.getId(), response);
            }
        } catch (Exception e) {
            // Any exception from an exporter is logged with its stack trace and replaced by a
            // generic 500 message.
            log.error("报告导出失败", e);
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "下载报告失败");
        }
    }

    @GetMapping(name = "获取任务的运行记录", path = "/task-runs")
    @Operation(summary = "获取任务的运行记录")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.QUERY, required = true, name = "taskId", description = "任务ID")
    })
    public List<OperationInfo> findOperation(@RequestParam Integer taskId) {
        // The task is loaded first, and its stored id, not the raw parameter, is used to find its
        // runs.
        Task task = this.taskService.getById(taskId);
        List<com.pritevel.codex.svs.entity.Operation> result = this.operationService.findByTaskId(task.getId());
        // Stored operations are converted field by field through parseToOperationInfo rather than
        // by a property copy.
        return parseToOperationInfo(result);
    }

    @GetMapping(name = "获取任务执行状态", path = "/task-runs/{runId}/status")
    @Operation(summary = "获取任务执行状态")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "runId", description = "运行ID")
    })
    public AnalyseResult getRunStatus(@PathVariable Integer runId) {
        // A missing run is reported with status 500 and a message.
        com.pritevel.codex.svs.entity.Operation operation = operationService.getById(runId);
        if (operation == null) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "找不到该运行信息");
        }
        // Stored status codes 0 to 6 map in order to NONE, RUNNING, SUCCESSFUL, FAIL, STOP, PAUSE
        // and AWAIT. For example, status 2 gives SUCCESSFUL, and any other number, such as 7,
        // gives UNKNOWN.
        switch (operation.getStatus()) {
            case 0:
                return AnalyseResult.NONE;
            case 1:
                return AnalyseResult.RUNNING;
            case 2:
                return AnalyseResult.SUCCESSFUL;
            case 3:
                return AnalyseResult.FAIL;
            case 4:
                return AnalyseResult.STOP;
            case 5:
                return AnalyseResult.PAUSE;
            case 6:
                return AnalyseResult.AWAIT;
            default:
                return AnalyseResult.UNKNOWN;
        }
    }

    @GetMapping(name = "获取任务缺陷列表", path = "/task-runs/{runId}/result")
    @Operation(summary = "获取任务缺陷列表")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
        @Parameter(in = ParameterIn.PATH, required = true, name = "runId", description = "运行ID")
    })
    public List<AnalyseIssue> getAnalyseIssue(@PathVariable Integer runId) {
        // The lookup only confirms the run exists; the issues are then fetched separately by the
        // same id.
        com.pritevel.codex.svs.entity.Operation operation = operationService.getById(runId);
        if (operation == null) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "找不到该运行信息");
        }
        return operationService.findIssueByOperationId(runId);
    }

    /**
     * Creates whatever is missing of project, version and task in one call and starts the
     * analysis, returning the ids collected in AnalysisInfo.
     */
    @PostMapping(name = "快速创建任务并执行", path = "/task/create-analyse", consumes = "multipart/form-data")
    @Operation(summary = "快速创建任务并执行")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    })
    public AnalysisInfo analysis(@Validated ThirdPartyAnalysisRequest thirdPartyAnalysisRequest){
        MultipartFile sourceFile = thirdPartyAnalysisRequest.getSourceFile();
        // This endpoint checks Task.CodeBaseType, not the CodeBaseType used above, and requires a
        // credential name rather than a credential id; otherwise the per-type rules match task
        // creation.
        if (Task.CodeBaseType.FILE == thirdPartyAnalysisRequest.getCodeBaseType()) {
            if (sourceFile == null || sourceFile.isEmpty() || Strings.isBlank(sourceFile.getOriginalFilename())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "压缩文件不能为空");
            }
        } else if (Task.CodeBaseType.GITLAB == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GITHUB == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GITEE == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GERRIT == thirdPartyAnalysisRequest.getCodeBaseType()) {
            if (Strings.isBlank(thirdPartyAnalysisRequest.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(thirdPartyAnalysisRequest.getCredentialName())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "配置名称不能为空");
            }
            if (Strings.isBlank(thirdPartyAnalysisRequest.getBranch())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "分支名称不能为空");
            }
        } else if (Task.CodeBaseType.SVN == thirdPartyAnalysisRequest.getCodeBaseType()) {
            if (Strings.isBlank(thirdPartyAnalysisRequest.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(thirdPartyAnalysisRequest.getCredentialName())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置不能为空");
            }
        }
        int row;
        AnalysisInfo info = new AnalysisInfo();
        // Lookup is by name at two levels. With no project of that name, the project service
        // handles the whole request. With a project but no version of that name, the version
        // service does it. With both present, the task service adds the task to the existing
        // version.
        Project project = this.projectService.findByName(thirdPartyAnalysisRequest.getProjectName());
        if (project == null) {
            // The same info object is handed to whichever service runs and is returned as the
            // response; the controller sets only the ids it has already found.
            row = this.projectService.addThirdPartyAnalysis(info, sourceFile, thirdPartyAnalysisRequest);
        } else {
            info.setProjectId(project.getId());
            ProjectVersion projectVersion = this.projectVersionService.findByName(thirdPartyAnalysisRequest.getVersionName(), project.getId());
            if (projectVersion == null) {
                row = this.projectVersionService.addThirdPartyAnalysis(info, project.getId(),sourceFile, thirdPartyAnalysisRequest);
            } else {
                // Both ids are known on this branch, so the project id set above and this version
                // id are already in info before the task service is called.
                info.setVersionId(projectVersion.getId());
                row = this.taskService.addThirdPartyAnalysis(info, projectVersion.getId(), sourceFile, thirdPartyAnalysisRequest);
            }
        }
        // Zero from whichever service ran is treated as failure.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR,"分析失败，请联系管理员");
        }
        return info;
    }

    @GetMapping(name = "查看作业日志详情",path = "/{id}/logs")
    @Operation(summary = "查看作业日志详情")
    @Parameters({
        @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    })
    public OperationLogResponse findLogById(@PathVariable Integer id) throws IOException {
        // The path id is treated as an operation id, and IOException from reading the log
        // propagates to the caller.
        return operationLogService.findByOperationId(id);
    }


    /**
     * Builds one OperationInfo per stored operation, keeping list order; an empty list gives an
     * empty list.
     */
    private static List<OperationInfo> parseToOperationInfo(List<com.pritevel.codex.svs.entity.Operation> result) {
        return result.stream().map(v -> {
            OperationInfo operationInfo = new OperationInfo();
            operationInfo.setId(v.getId());
            operationInfo.setBranch(v.getBranch());
            operationInfo.setCreateTime(v.getCreateTime());
            // The API's guid field is filled from the operation's name.
            operationInfo.setGuid(v.getName());
            operationInfo.setUrl(v.getUrl());
            // The current commit hash and message are taken from the operation's right-side commit
            // fields.
            operationInfo.setCurrentCommitHash(v.getRightCommitHash());
            operationInfo.setCurrentCommitMessage(v.getRightCommitMessage());
            operationInfo.setStartTime(v.getStartTime());
            operationInfo.setEndTime(v.getEndTime());
            // The Integer status is unboxed and converted to the OperationEnum.Status constant
            // registered for that code.
            operationInfo.setStatus(BaseEnum.getEnum(OperationEnum.Status.class, v.getStatus().intValue()));
            operationInfo.setTaskId(v.getTaskId());
            return operationInfo;
        }).collect(Collectors.toList());
    }
}
