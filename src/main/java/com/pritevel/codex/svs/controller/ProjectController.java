/*
 * Serves the project-management REST API under /api/projects. It covers project and version CRUD,
 * issue statistics, an Excel export of all projects, and third-party endpoints that start an
 * analysis and then read its status, issues, counts and reports by project, version and task name.
 * Each handler validates or reshapes its input and delegates to one of five injected services.
 * Where a service returns an affected-row count of zero, the handler turns it into an
 * HttpStatusException. For third parties, analysis creates whatever project, version or task is
 * missing, analyse reruns an existing task, and the GET endpoints find the task through
 * projectService.getAnalyseResult.
 */
package com.pritevel.codex.svs.controller;

import com.alibaba.excel.EasyExcel;
import com.google.common.base.Charsets;
import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.pojo.ExportExcelProject;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.pojo.NotifyEventItem;
import com.pritevel.codex.svs.pojo.ProjectMember;
import com.pritevel.codex.svs.pojo.ProjectRequest;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.pojo.ProjectVersionRequest;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.util.Strings;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Most handlers wrap results in SuccessResponseData. A few return ResData, bare lists, maps or
 * strings, and the report and Excel handlers write straight to the servlet response.
 */
@RestController
@RequestMapping("/api/projects")
@Tag(name = "项目管理相关接口")
public class ProjectController {

    /**
     * Handles project lookup by name, project CRUD, the whole-project Excel rows, and resolving a
     * task from the name triple used by the third-party read endpoints.
     */
    @Resource
    private ProjectService projectService;

    /**
     * Handles version lookup by name within one project, plus version CRUD, copy and version-level
     * third-party creation.
     */
    @Resource
    private ProjectVersionService projectVersionService;

    /**
     * Handles task lookup by the three names, task-level third-party creation, the four report
     * exports and the event list.
     */
    @Resource
    private TaskService taskService;

    /**
     * Used only by analyse, to start a task that already exists.
     */
    @Resource
    private OperationService operationService;

    /**
     * Supplies the issue counts by handler, level, status and trend for the statistics endpoints.
     */
    @Resource
    private IssueService issueService;


    @GetMapping("/excel")
    @Operation(summary = "项目导出excel")
    @ResponseBody
    public void excelExport(HttpServletResponse response) throws Exception {
        // The export rows come back from the service already filled in. The loop only adds a
        // running index.
        List<ExportExcelProject> projects = projectService.excelExport();
        // The index is 1-based and follows list order, so three rows get 1, 2 and 3. An empty list
        // skips the loop.
        int index = 0;
        for (ExportExcelProject project : projects) {
            index++;
            project.setIndex(index);
        }
        // Content type, encoding and headers must be set before EasyExcel starts writing the body,
        // since the response may be committed once bytes are flushed.
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding(Charsets.UTF_8.name());
        // The file name is percent-encoded as UTF-8 so the Chinese text survives in an ASCII
        // header. The ".xlsx" suffix is added after encoding, so it stays literal.
        String fileName = URLEncoder.encode("项目扫描信息", Charsets.UTF_8.name());
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // The sheet name uses the raw Chinese text, because it goes inside the workbook and not
        // into an HTTP header.
        EasyExcel.write(response.getOutputStream(), ExportExcelProject.class).sheet("项目扫描信息").doWrite(projects);
    }

    @PostMapping(name = "第三方发起创建任务并执行", path = "/third-party/analysis")
    @Operation(summary = "第三方发起创建任务并执行")
    public ResponseData analysis(@Validated ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
        MultipartFile sourceFile = thirdPartyAnalysisRequest.getSourceFile();
        // Checks depend on the code-base type. FILE needs a non-empty upload with a file name.
        // GitLab, GitHub, Gitee and Gerrit need a repository URL, a credential name and a branch.
        // SVN needs a URL and a credential name but no branch. Any other type gets no extra checks
        // here.
        if (Task.CodeBaseType.FILE == thirdPartyAnalysisRequest.getCodeBaseType()) {
            if (sourceFile == null || sourceFile.isEmpty() || Strings.isBlank(sourceFile.getOriginalFilename())) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "压缩文件不能为空");
            }
        } else if (Task.CodeBaseType.GITLAB == thirdPartyAnalysisRequest.getCodeBaseType() ||
                Task.CodeBaseType.GITHUB == thirdPartyAnalysisRequest.getCodeBaseType() ||
                Task.CodeBaseType.GITEE == thirdPartyAnalysisRequest.getCodeBaseType() ||
                Task.CodeBaseType.GERRIT == thirdPartyAnalysisRequest.getCodeBaseType()) {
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
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "配置名称不能为空");
            }
        }
        // This one AnalysisInfo instance goes to whichever service call runs below. The response
        // returned to the caller does not include it.
        AnalysisInfo info = new AnalysisInfo();

        // The depth of creation depends on what already exists. With no project of that name, the
        // project-level service builds everything. With the project present but no version of that
        // name under it, the version-level service runs. With both present, a task is added to
        // that version. For example, if project "A" exists and version "v1" does not,
        // projectVersionService.addThirdPartyAnalysis gets A's id.
        Project project = projectService.findByName(thirdPartyAnalysisRequest.getProjectName());
        int row;
        if (project == null) {
            row = projectService.addThirdPartyAnalysis(info, sourceFile, thirdPartyAnalysisRequest);
        } else {
            ProjectVersion projectVersion = projectVersionService.findByName(thirdPartyAnalysisRequest.getVersionName(), project.getId());
            if (projectVersion == null) {
                row = projectVersionService.addThirdPartyAnalysis(info, project.getId(), sourceFile, thirdPartyAnalysisRequest);
            } else {
                row = taskService.addThirdPartyAnalysis(info, projectVersion.getId(), sourceFile, thirdPartyAnalysisRequest);
            }
        }
        // A zero count means the chosen service reported that nothing was created. That becomes
        // the "analysis failed, contact the administrator" error.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "分析失败，请联系管理员");
        }
        return new SuccessResponseData();
    }

    @PostMapping(name = "第三方触发任务执行", path = "/third-party/analyse")
    @Operation(summary = "第三方触发任务执行")
    public ResponseData analyse(@Validated TaskSpecifyParam thirdPartyAnalyseRequest) {
        // The task is identified only by project, version and task names. Unlike analysis, this
        // endpoint never creates anything, so a missing task is a bad request.
        Task task = taskService.findByProjectVersionTaskName(thirdPartyAnalyseRequest.getProjectName(),
                thirdPartyAnalyseRequest.getVersionName(), thirdPartyAnalyseRequest.getTaskName());
        if (task == null) {
            // The message repeats all three names, so the caller can see which part of the triple
            // matched nothing.
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到项目名称：%s，版本名称：%s，任务名称：%s的任务信息",
                    thirdPartyAnalyseRequest.getProjectName(), thirdPartyAnalyseRequest.getVersionName(), thirdPartyAnalyseRequest.getTaskName()));
        }
        // Starting the task is delegated with both the task and the original request. A zero count
        // is treated as failure, the same way as in analysis.
        int row = operationService.addThirdPartyAnalyse(task, thirdPartyAnalyseRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "分析失败，请联系管理员");
        }
        return new SuccessResponseData();
    }

    @GetMapping(name = "第三方获取分析状态", path = "/third-party/analyse")
    @Operation(summary = "第三方获取分析状态")
    public String getAnalyseResult(@RequestParam String projectName,
                                              @RequestParam String versionName,
                                              @RequestParam String taskName) throws InterruptedException {
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        // The same name triple is resolved to a task here as in the issues and download endpoints.
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        // A missing task is reported as "执行中" (running) and not as an error, unlike the issues and
        // download endpoints, which raise NO_CONTENT.
        if (task == null) {
           return "执行中";
        }
        String result;
        // Status codes 0 to 6 map to fixed Chinese labels. For example, a lastStatus of 3 returns
        // "执行失败" (failed), and any code outside 0 to 6 returns "未知状态" (unknown status).
        switch (task.getLastStatus()) {
            case 0:
                result = "未执行";
                break;
            case 1:
                result = "执行中";
                break;
            case 2:
                result = "执行成功";
                break;
            case 3:
                result = "执行失败";
                break;
            case 4:
                result = "已停止";
                break;
            case 5:
                result = "暂停中";
                break;
            case 6:
                result = "等待执行";
                break;
            default:
                result = "未知状态";
        }
        return result;
    }

    @GetMapping(name = "第三方获取分析结果", path = "/third-party/analyse/issues")
    @Operation(summary = "第三方获取分析结果")
    public List<Map<String, Object>> getAnalyseIssue(@RequestParam String projectName,
                                                     @RequestParam String versionName,
                                                     @RequestParam String taskName) {
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        // The issue list is looked up by the resolved task's id, so the three names must match an
        // existing task first.
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        if (task == null) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "获取不到该项目分析信息");
        }
        return projectService.getAnalyseIssue(task.getId());
    }

    @GetMapping(name = "第三方获取结果统计数", path = "/third-party/analyse/statistics")
    @Operation(summary = "第三方获取结果统计数")
    public Map<String, Object> getAnalyseStatistics(@RequestParam String projectName,
                                                    @RequestParam String versionName,
                                                    @RequestParam String taskName) {
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        // The name triple goes straight to the service without a task lookup in this handler. A
        // missing task is therefore handled by the service.
        return projectService.getAnalyseStatistics(thirdPartyAnalyseRequest);
    }

    @GetMapping(name = "第三方下载分析结果报告", path = "/third-party/analyse/download")
    @Operation(summary = "第三方下载分析结果报告")
    public void downloadAnalyseResult(@RequestParam String projectName,
                                                    @RequestParam String versionName,
                                                    @RequestParam String taskName,
                                                    @RequestParam String type,
                                                    HttpServletResponse response) {
        TaskSpecifyParam thirdPartyAnalyseRequest = new TaskSpecifyParam();
        thirdPartyAnalyseRequest.setProjectName(projectName);
        thirdPartyAnalyseRequest.setVersionName(versionName);
        thirdPartyAnalyseRequest.setTaskName(taskName);
        // The task gives both the task id and its project version id. Only the xls export needs
        // the version id.
        Task task = projectService.getAnalyseResult(thirdPartyAnalyseRequest);
        if (task == null) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "获取不到该项目分析信息");
        }
        try {
            // The type match ignores case, so "PDF", "Pdf" and "pdf" all choose the PDF export.
            // Each export writes its bytes into the given response.
            if ("xls".equalsIgnoreCase(type.toLowerCase(Locale.ROOT))) {
                taskService.excelExportIssues(task.getId(), task.getProjectVersionId(), response);
            } else if ("html".equalsIgnoreCase(type.toLowerCase(Locale.ROOT))) {
                taskService.exportIssueHtmlReport(task.getId(), response);
            } else if ("docx".equalsIgnoreCase(type.toLowerCase(Locale.ROOT))) {
                taskService.exportIssueWordReport(task.getId(), response);
            } else if ("pdf".equalsIgnoreCase(type.toLowerCase(Locale.ROOT))) {
                taskService.exportIssuePdfReport(task.getId(), response);
            }
        } catch (Exception e) {
            // Any exception thrown by an export becomes a single "download report failed" error.
            // Once the stream has been partly written, the client may still receive partial
            // output.
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "下载报告失败");
        }
    }

    @GetMapping(name = "查询项目总数", path = "/total")
    @Operation(summary = "查询项目总数")
    public ResponseData findProjectTotal() {
        // Plain pass-throughs follow. Each wraps a single service result in SuccessResponseData
        // without checking it.
        return new SuccessResponseData(projectService.findProjectTotal());
    }

    @GetMapping(name = "获取组织用户列表", path = "/users")
    @Operation(summary = "获取组织用户列表")
    public ResponseData findUsers() {
        return new SuccessResponseData(projectService.findUsers());
    }

    @GetMapping(name = "根据项目ID查看缺陷处理人统计数据", path = "/{id}/issue_user")
    @Operation(summary = "根据项目ID查看缺陷处理人统计数据")
    public ResponseData countIssueUserById(@PathVariable Integer id) {
        // The path id goes straight to the handler-count query, unlike the level and status
        // endpoints, which first build an IssueRequest.
        return new SuccessResponseData(issueService.countIssueUser(id));
    }

    @GetMapping(name = "根据项目ID查看缺陷等级统计数据", path = "/{projectId}/issue_level")
    @Operation(summary = "根据项目ID查看缺陷等级统计数据")
    public ResponseData countIssueLevelById(@PathVariable Integer projectId, IssueRequest issueRequest) {
        // The project id from the path overwrites any projectId bound from query parameters, so
        // the path always wins for this filter.
        issueRequest.setProjectId(projectId);
        return new SuccessResponseData(issueService.countIssueLevel(issueRequest));
    }

    @GetMapping(name = "根据项目ID查看缺陷处理状态统计数据", path = "/{projectId}/issue_status")
    @Operation(summary = "根据项目ID查看缺陷处理状态统计数据")
    public ResponseData countIssueStatusById(@PathVariable Integer projectId, IssueRequest issueRequest) {
        // Same override as the level endpoint: the path project id replaces any bound value before
        // counting by status.
        issueRequest.setProjectId(projectId);
        return new SuccessResponseData(issueService.countIssueStatus(issueRequest));
    }

    @GetMapping(name = "根据项目ID查看缺陷趋势统计数据", path = "/{id}/issue_tread")
    @Operation(summary = "根据项目ID查看缺陷趋势统计数据")
    public ResponseData countIssueTrendById(@PathVariable Integer id) {
        // The trend counts are keyed only by the project id in the path.
        return new SuccessResponseData(issueService.countIssueTrend(id));
    }

    @GetMapping(name = "查询所有项目列表", path = "/all")
    @Operation(summary = "查询所有项目列表")
    public ResponseData findProjectAll(ProjectRequest projectRequest) {
        // Any ProjectRequest fields bound from the query act as filters, with no paging applied.
        return new SuccessResponseData(projectService.findAll(projectRequest));
    }

    /**
     * 分页查询项目列表
     */
    @GetMapping(name = "分页查询项目列表", path = "")
    @Operation(summary = "分页查询项目列表")
    public ResponseData findProjectByParams(ProjectRequest projectRequest,
                                            @RequestParam Integer pageNo,
                                            @RequestParam Integer pageSize) {
        // pageNo and pageSize are required query parameters. They are copied onto the request
        // object that the service uses for paging.
        projectRequest.setPageNo(pageNo);
        projectRequest.setPageSize(pageSize);
        return new SuccessResponseData(projectService.findPage(projectRequest));
    }

    /**
     * 项目详情
     */
    @GetMapping(name = "查看项目详情", path = "/{id}")
    @Operation(summary = "查看项目详情")
    public ResponseData findProjectById(@PathVariable Integer id) {
        return new SuccessResponseData(projectService.findDetailById(id));
    }

    /**
     * 添加项目
     */
    @PostMapping(name = "添加项目", path = "")
    @Operation(summary = "添加项目")
    public ResponseData addProject(@RequestBody @Validated ProjectRequest projectRequest) {
        // The name must be unused across all projects before inserting. On success, the
        // affected-row count itself is returned in the body.
        Project project = projectService.findByName(projectRequest.getName());
        if (project != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该项目已存在");
        }
        int row = projectService.add(projectRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "添加失败");
        }
        return new SuccessResponseData(row);
    }

    /**
     * 编辑项目
     */
    @PutMapping(name = "编辑项目", path = "/{id}")
    @Operation(summary = "编辑项目")
    public ResponseData editProject(@PathVariable Integer id, @RequestBody ProjectRequest projectRequest) {
        // The path id is set before the duplicate check. Renaming project 5 to its current name
        // finds project 5 itself and passes, while a name held by project 7 is rejected.
        projectRequest.setId(id);
        Project project = projectService.findByName(projectRequest.getName());
        // 查询到同名项目且不是当前项目，说明更改后的名称所属项目已存在
        if (project != null && !project.getId().equals(projectRequest.getId())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该项目已存在");
        }
        int row = projectService.edit(projectRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "编辑失败");
        }
        return new SuccessResponseData();
    }

    /**
     * 删除项目
     */
    @DeleteMapping(name = "删除项目", path = "/{id}")
    @Operation(summary = "删除项目")
    public ResponseData deleteProject(@PathVariable Integer id) {
        // Zero deleted rows, for example an unknown id, becomes a "delete failed" error.
        int row = projectService.del(id);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
        }
        return new SuccessResponseData();
    }


    @GetMapping(name = "查询项目版本总数", path = "/versions/total")
    @Operation(summary = "查询项目版本总数")
    public ResponseData findVersionTotal() {
        // Counts versions across all projects, with no project filter.
        return new SuccessResponseData(projectVersionService.findVersionTotal());
    }

    @GetMapping(name = "根据项目版本ID查看缺陷等级统计数据", path = "/{projectId}/versions/{id}/issue_level")
    @Operation(summary = "根据项目版本ID查看缺陷等级统计数据")
    public ResponseData countIssueLevelById(@PathVariable Integer projectId, @PathVariable Integer id, IssueRequest issueRequest) {
        // Only the version id from the path becomes a filter. The projectId path variable is
        // accepted but not copied into the IssueRequest.
        issueRequest.setProjectVersionId(id);
        return new SuccessResponseData(issueService.countIssueLevel(issueRequest));
    }

    @GetMapping(name = "根据项目版本ID查看缺陷处理状态统计数据", path = "/{projectId}/versions/{id}/issue_status")
    @Operation(summary = "根据项目版本ID查看缺陷处理状态统计数据")
    public ResponseData countIssueStatusById(@PathVariable Integer projectId, @PathVariable Integer id, IssueRequest issueRequest) {
        // As in the version-level level count, only the version id filters the status count.
        issueRequest.setProjectVersionId(id);
        return new SuccessResponseData(issueService.countIssueStatus(issueRequest));
    }

    @GetMapping(name = "根据项目ID查询版本列表", path = "/{projectId}/versions")
    @Operation(summary = "根据项目ID查询版本列表")
    public ResponseData findVersionByProjectId(@PathVariable Integer projectId) {
        // Returns every version belonging to the project in the path.
        return new SuccessResponseData(projectVersionService.findByProjectId(projectId));
    }

    /**
     * 版本详情
     */
    @GetMapping(name = "查看版本详情", path = "/{projectId}/versions/{id}")
    @Operation(summary = "查看版本详情")
    public ResponseData findVersionById(@PathVariable Integer projectId, @PathVariable Integer id) {
        // The detail lookup uses only the version id from the path.
        return new SuccessResponseData(projectVersionService.findById(id));
    }

    /**
     * 添加版本
     */
    @PostMapping(name = "添加版本", path = "/{projectId}/versions")
    @Operation(summary = "添加版本")
    public ResData<ProjectVersion> addVersion(@PathVariable Integer projectId,
                                              @RequestBody ProjectVersionRequest projectVersionRequest) {
        // Name uniqueness is scoped to the project, so "v1" may exist under several projects but
        // only once in each.
        ProjectVersion projectVersion = projectVersionService.findByName(projectVersionRequest.getName(), projectId);
        if (projectVersion != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该版本已存在");
        }
        // The project id is copied into the request only after the duplicate check, just before
        // insertion. The created version object is then returned in a ResData.
        projectVersionRequest.setProjectId(projectId);
        projectVersion =  projectVersionService.add(projectVersionRequest);
        return SuccessResData.create(projectVersion);
    }

    /**
     * 复制版本
     */
    @PostMapping(name = "复制版本", path = "/{projectId}/versions/{id}/copy")
    @Operation(summary = "复制版本")
    public ResponseData copyVersion(@PathVariable Integer projectId, @PathVariable Integer id) {
        // Only the source version id is passed to the copy. Zero rows copied becomes an "add
        // failed" error.
        int row = projectVersionService.copyVersion(id);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "添加失败");
        }
        return new SuccessResponseData();
    }

    /**
     * 编辑版本
     */
    @PutMapping(name = "编辑版本", path = "/{projectId}/versions/{id}")
    @Operation(summary = "编辑版本")
    public ResponseData editVersion(@PathVariable Integer projectId, @PathVariable Integer id,
                                    @RequestBody ProjectVersionRequest projectVersionRequest) {
        // As with project editing, the path id is set first, so keeping a version's own name
        // passes the same-project duplicate check.
        projectVersionRequest.setId(id);
        ProjectVersion projectVersion = projectVersionService.findByName(projectVersionRequest.getName(), projectId);
        // 查询到同名版本且不是当前版本，说明更改后的名称所属版本已存在
        if (projectVersion != null && !projectVersion.getId().equals(projectVersionRequest.getId())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该版本已存在");
        }
        int row = projectVersionService.edit(projectVersionRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "编辑失败");
        }
        return new SuccessResponseData();
    }

    /**
     * 删除版本
     */
    @DeleteMapping(name = "删除版本", path = "/{projectId}/versions/{id}")
    @Operation(summary = "删除版本")
    public ResponseData deleteVersion(@PathVariable Integer projectId, @PathVariable Integer id) {
        // Zero affected rows from the version delete becomes a "delete failed" error.
        int row = projectVersionService.del(id, true);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
        }
        return new SuccessResponseData();
    }

    @GetMapping("/events")
    public ResData<List<NotifyEventItem>> events() {
        // The task service's event list is returned inside a typed ResData and not a
        // SuccessResponseData.
        return SuccessResData.create(taskService.events());
    }

    @GetMapping("/{projectId}/members")
    @Operation(summary = "获取项目成员")
    public List<ProjectMember> getProjectMember(@PathVariable Integer projectId) {
        // The member list is returned bare, with no response wrapper.
        return projectService.getProjectMembers(projectId);
    }

    @GetMapping("/info")
    @Operation(summary = "获取项目简要信息")
    public List<ProjectSimpleInfo> getProjectInfo(String projectVersionIds) {
        // projectVersionIds arrives as one unparsed query string. Splitting or parsing it is left
        // to the service.
        return projectService.getProjectInfo(projectVersionIds);
    }
}
