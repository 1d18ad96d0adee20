/*
 * Exposes the external task API under /v1/tasks, where each endpoint documents a required
 * X-Access-Token header. A caller first creates and runs an analysis from an uploaded archive or a
 * repository, can trigger further runs, and then polls status, lists issues, downloads a report or
 * reads operation records. The read endpoints resolve a task from its project, version and task
 * names. When no task matches, /status answers RUNNING and the others answer 400. The controller
 * keeps no state beyond the injected services and hands all persistence, execution and report
 * writing to them.
 */
package com.pritevel.codex.svs.openapi.v1;

import cn.hutool.core.bean.BeanUtil;

import com.pritevel.codex.svs.config.enums.BaseEnum;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseIssue;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseResult;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v1.vo.IssuesQueryParam;
import com.pritevel.codex.svs.openapi.v1.vo.OpenGetOperationParam;
import com.pritevel.codex.svs.openapi.v1.vo.OperationInfo;
import com.pritevel.codex.svs.openapi.v1.vo.ReportType;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.service.OpenOperationService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 项目管理
 */
@RestController
@RequestMapping("/v1/tasks")
@Tag(name = "任务管理")
public class VProjectController {

    /**
     * projectService handles project lookup and creation, plus task resolution and issue loading
     * for the status, issue and report endpoints; taskService handles task lookup, creation and
     * report export.
     */
    @Resource
    private ProjectService projectService;
    /**
     * projectVersionService is used only by /create-analyse, to find a version within an existing
     * project or add one.
     */
    @Resource
    private ProjectVersionService projectVersionService;
    @Resource
    private TaskService taskService;
    /**
     * operationService is used only by /analyse to start a run; openOperationService reads
     * operation history for the two /operation endpoints.
     */
    @Resource
    private OperationService operationService;
    @Resource
    private OpenOperationService openOperationService;

    /**
     * 创建任务并执行
     */
    @PostMapping(name = "创建任务并执行", path = "/create-analyse", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "创建任务并执行")
    @Parameters(
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    )
    public AnalysisInfo analysis(@Validated ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
        // The file is read before validation because it is passed to every add call below, so for
        // repository types it may be null there.
        MultipartFile sourceFile = thirdPartyAnalysisRequest.getSourceFile();
        // 上传文件为空的校验
        if (Task.CodeBaseType.FILE == thirdPartyAnalysisRequest.getCodeBaseType()) {
            if (sourceFile == null || sourceFile.isEmpty() || Strings.isBlank(sourceFile.getOriginalFilename())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "压缩文件不能为空");
            }
        } else if (Task.CodeBaseType.GITLAB == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GITHUB == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GITEE == thirdPartyAnalysisRequest.getCodeBaseType()
                || Task.CodeBaseType.GERRIT == thirdPartyAnalysisRequest.getCodeBaseType()) {
            // Checks run in a fixed order, so a request missing several fields reports only the
            // first: url, then credential name, then branch.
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
            // SVN requires url and credential but no branch; any code base type not named in these
            // branches passes with no field checks at all.
            if (Strings.isBlank(thirdPartyAnalysisRequest.getUrl())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "仓库地址不能为空");
            }
            if (Strings.isBlank(thirdPartyAnalysisRequest.getCredentialName())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "认证配置不能为空");
            }
        }

        // The same info object is handed to whichever add call runs and is then returned as the
        // response body; the setters below supply the project and version ids this method already
        // knows.
        AnalysisInfo info = new AnalysisInfo();

        // Names decide the path: an unknown project goes to projectService, a known project with
        // an unknown version goes to projectVersionService, and a known project and version go to
        // taskService.
        Project project = projectService.findByName(thirdPartyAnalysisRequest.getProjectName());
        int row;
        if (project == null) {
            // 项目不存在，直接创建项目
            row = projectService.addThirdPartyAnalysis(info, sourceFile, thirdPartyAnalysisRequest);
        } else {
            // 项目存在，设置projectId
            info.setProjectId(project.getId());
            // 项目存在，判断版本是否存在
            ProjectVersion projectVersion = projectVersionService.findByName(thirdPartyAnalysisRequest.getVersionName(),
                    project.getId());
            // 项目存在版本不存在，创建版本，重新设置projectVersionId
            if (projectVersion == null) {
                row = projectVersionService.addThirdPartyAnalysis(info, project.getId(), sourceFile, thirdPartyAnalysisRequest);
            } else {
                // 设置projectVersionId
                info.setVersionId(projectVersion.getId());
                // 项目存在和版本存在，直接创建任务，设置taskId
                row = taskService.addThirdPartyAnalysis(info, projectVersion.getId(), sourceFile, thirdPartyAnalysisRequest);
            }
        }
        // row is the count returned by the add call that ran; zero is treated as failure and
        // becomes a 500, so info is never returned half-filled after a zero count.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "分析失败，请联系管理员");
        }
        return info;
    }

    /**
     * 触发任务执行
     */
    @PostMapping(name = "触发任务执行", path = "/analyse")
    @Operation(summary = "触发任务执行")
    @Parameters(
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    )
    public void analyse(@RequestBody @Validated TaskSpecifyParam thirdPartyAnalyseRequest) {
        // The three names must together identify one task; a miss yields 400 with all three names
        // in the message, before any run is requested.
        Task task = taskService.findByProjectVersionTaskName(thirdPartyAnalyseRequest.getProjectName(),
                thirdPartyAnalyseRequest.getVersionName(),
                thirdPartyAnalyseRequest.getTaskName());
        if (task == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    thirdPartyAnalyseRequest.getProjectName(),
                    thirdPartyAnalyseRequest.getVersionName(),
                    thirdPartyAnalyseRequest.getTaskName()));
        }

        // The whole request is passed on with the task, so any run options it carries reach the
        // operation service; a returned count of zero becomes a 500.
        int row = operationService.addThirdPartyAnalyse(task, thirdPartyAnalyseRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "分析失败，请联系管理员");
        }
    }

    /**
     * 获取任务执行状态
     */
    @GetMapping(name = "获取任务执行状态", path = "/status")
    @Operation(summary = "获取任务执行状态")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "projectName"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "versionName"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "taskName")
    })
    public AnalyseResult getAnalyseResult(@RequestParam String projectName, @RequestParam String versionName, @RequestParam String taskName) throws InterruptedException {
        // The query parameters are packed into a TaskSpecifyParam so the same projectService
        // lookup serves /status, /issues and /report.
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        if (task == null) {
            // 找不到任务时返回正在运行中
            return AnalyseResult.RUNNING;
        }
        // Stored status codes 0 to 6 map one-to-one onto result values, from NONE through AWAIT;
        // any other code, for example 9, falls to UNKNOWN instead of failing the request.
        switch (task.getLastStatus()) {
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

    /**
     * 获取任务缺陷列表
     */
    @GetMapping(name = "获取任务缺陷列表", path = "/issues")
    @Operation(summary = "获取任务缺陷列表")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    })
    public List<AnalyseIssue> getAnalyseIssue(IssuesQueryParam param) {
        // Unlike /status, a missing task here is an error, because there are no issues to list for
        // it.
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(param.getProjectName());
        thirdPartyAnalyseRequest.setVersionName(param.getVersionName());
        thirdPartyAnalyseRequest.setTaskName(param.getTaskName());
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        if (task == null) {
            // 没有对应任务抛出异常
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    thirdPartyAnalyseRequest.getProjectName(),
                    thirdPartyAnalyseRequest.getVersionName(),
                    thirdPartyAnalyseRequest.getTaskName()));
        }
        // Each row is a map of column name to value, turned into an AnalyseIssue by matching keys
        // to property names.
        List<Map<String, Object>> list = projectService.getAnalyseIssue(task.getId());
        if (list != null && !list.isEmpty()) {
            // 缺陷转换
            Stream<AnalyseIssue> analyseIssueStream = list.stream().map(o -> {
                AnalyseIssue analyseIssue = new AnalyseIssue();
                // Hutool copies each map entry onto the property of the same name; keys with no
                // matching property are not copied.
                BeanUtil.copyProperties(o, analyseIssue);
                return analyseIssue;
            });
            // 缺陷状态过滤
            String issuesStatus = param.getIssueState();
            // The filter is built from a comma-separated state list such as "0,2"; an empty result
            // means no filtering, not an empty answer.
            Set<Byte> issuesStatusInt = parseIssuesStatus(issuesStatus);
            if (ObjectUtils.isNotEmpty(issuesStatusInt)) {
                // The stream is lazy, so conversion and filtering both happen only when collect
                // runs below, in one pass over the rows.
                analyseIssueStream = analyseIssueStream.filter(i -> issuesStatusInt.contains(i.getIssueState()));
            }
            return analyseIssueStream.collect(Collectors.toList());
        }
        // A task with no issue rows gives a null body rather than an empty list, so callers must
        // handle both.
        return null;
    }

    /**
     * 处理issueState的转换，只保留0到3之间的状态值
     */
    private Set<Byte> parseIssuesStatus(String issuesStatus) {
        // A blank or missing parameter yields an empty set, which the caller reads as "keep every
        // state".
        if (StringUtils.isBlank(issuesStatus)) {
            return Collections.emptySet();
        }
        // Tokens are not trimmed: for "1, 2,5,x,-1", " 2" and "x" fail to parse, 5 and -1 are out
        // of range, and the result is {1}.
        String[] split = issuesStatus.split(",");
        Set<Byte> result = new HashSet<>(split.length);
        for (String item : split) {
            try {
                // A value beyond the byte range, such as "300", throws NumberFormatException and
                // is skipped like any other bad token.
                byte status = Byte.parseByte(item);
                // If every token is rejected the set is empty and no filter is applied, so "9"
                // returns all issues rather than none.
                if (status <= 3 && status >= 0) {
                    result.add(status);
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return result;
    }

    /**
     * 获取任务缺陷报告生成下载
     */
    @GetMapping(name = "任务缺陷报告生成下载", path = "/report")
    @Operation(summary = "任务缺陷报告生成下载")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "projectName"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "versionName"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "taskName"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "type")
    })
    public void downloadAnalyseResult(@RequestParam String projectName, @RequestParam String versionName,
                                      @RequestParam String taskName, @RequestParam ReportType type,
                                      HttpServletResponse response) {
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        if (task == null) {
            // 没有对应任务抛出异常
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    thirdPartyAnalyseRequest.getProjectName(),
                    thirdPartyAnalyseRequest.getVersionName(),
                    thirdPartyAnalyseRequest.getTaskName()));
        }
        // The export methods write the report straight into the servlet response; if type matches
        // none of the four branches nothing is written and the call ends with an empty 200.
        try {
            // 下载执行检测结果（返回报告生成下载文件流）
            if (ReportType.XLS == type) {
                // 导出EXCEL
                taskService.excelExportIssues(task.getId(), task.getProjectVersionId(), response);
            } else if (ReportType.HTML == type) {
                // 导出HTML
                taskService.exportIssueHtmlReport(task.getId(), response);
            } else if (ReportType.DOCX == type) {
                // 导出WORD
                taskService.exportIssueWordReport(task.getId(), response);
            } else if (ReportType.PDF == type) {
                // 导出PDF
                taskService.exportIssuePdfReport(task.getId(), response);
            }
        } catch (Exception e) {
            // Any failure during export, including one after part of the file was written, becomes
            // a 500 with a fixed message and no cause detail.
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "下载报告失败");
        }
    }

    /**
     * 获取最近作业记录
     */
    @GetMapping("/operation")
    @Operation(summary = "获取最近作业记录")
    @Parameters(
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    )
    public SuccessResData<List<OperationInfo>> getOperation(@Validated OpenGetOperationParam param) {
        // Here the task is found through taskService by the three names, the same lookup /analyse
        // uses, not the projectService lookup of /status.
        Task task = taskService.findByProjectVersionTaskName(param.getProjectName(),
                param.getVersionName(), param.getTaskName());
        if (task == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    param.getProjectName(), param.getVersionName(), param.getTaskName()));
        }
        // The caller's limit sets the size of the first page; Spring's PageRequest rejects a size
        // below one with IllegalArgumentException.
        List<com.pritevel.codex.svs.entity.Operation> result = openOperationService.findAllByTaskId(task.getId(), PageRequest.of(0, param.getLimit()));
        return SuccessResData.create(parseToOperationInfo(result));
    }

    /**
     * 获取最新作业记录
     */
    @GetMapping("/operation/latest")
    @Operation(summary = "获取最新作业记录")
    @Parameters(
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建。")
    )
    public SuccessResData<OperationInfo> getLatestOperation(@Validated TaskSpecifyParam param) {

        // The lookup and 400 response match /operation; only the page size differs.
        Task task = taskService.findByProjectVersionTaskName(param.getProjectName(),
                param.getVersionName(), param.getTaskName());
        if (task == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    param.getProjectName(), param.getVersionName(), param.getTaskName()));
        }
        // Asks for the first page of size one, so the reply holds whichever record the service
        // puts first for this task.
        List<com.pritevel.codex.svs.entity.Operation> result = openOperationService.findAllByTaskId(task.getId(), PageRequest.of(0, 1));
        List<OperationInfo> operationInfos = parseToOperationInfo(result);
        // A task with no operation records gives a success wrapper holding null data rather than
        // an error.
        if (operationInfos.isEmpty()) {
            return SuccessResData.create(null);
        }
        return SuccessResData.create(operationInfos.get(0));
    }

    private static List<OperationInfo> parseToOperationInfo(List<com.pritevel.codex.svs.entity.Operation> result) {
        // Maps each operation onto the public view: the record's name becomes guid, and the
        // right-hand commit hash and message become the current commit fields.
        return result.stream().map(v -> {
            OperationInfo operationInfo = new OperationInfo();
            operationInfo.setBranch(v.getBranch());
            operationInfo.setCreateTime(v.getCreateTime());
            operationInfo.setGuid(v.getName());
            operationInfo.setUrl(v.getUrl());
            operationInfo.setCurrentCommitHash(v.getRightCommitHash());
            operationInfo.setCurrentCommitMessage(v.getRightCommitMessage());
            operationInfo.setStartTime(v.getStartTime());
            operationInfo.setEndTime(v.getEndTime());
            // The stored numeric status is converted through its int value into an
            // OperationEnum.Status for the response.
            operationInfo.setStatus(BaseEnum.getEnum(OperationEnum.Status.class, v.getStatus().intValue()));
            operationInfo.setTaskId(v.getTaskId());
            return operationInfo;
        }).collect(Collectors.toList());
    }
}
