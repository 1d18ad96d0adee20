/*
 * Manages code-scan tasks of project versions: create, edit, rerun, delete, tenant-scoped queries,
 * issue comparison against a comparison task, and Excel, HTML, Word or PDF issue exports. Create
 * and edit check tenant access and YAML preconditions, copy request fields onto a Task, store any
 * upload through FileOperator and save it. FPR tasks then go to FPRTaskAsyncService with a temp
 * copy of the upload; other tasks get an audit event and may queue a run through OperationService,
 * spending a tenant scan credit. Most reads pass the caller's tenant id and ROLE_ADMIN flag to
 * TaskMapper. Document exports build a context map, write it as JSON, run the configured generator
 * and stream its output.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.common.ListUtil;
import com.pritevel.codex.svs.config.page.OrderUtil;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Quota;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.NotifyEvent;
import com.pritevel.codex.svs.enums.Severity;
import com.pritevel.codex.svs.mapper.CategoryMapper;
import com.pritevel.codex.svs.mapper.IssueAuditCommentMapper;
import com.pritevel.codex.svs.mapper.IssueAuditHistoryMapper;
import com.pritevel.codex.svs.mapper.IssueDetailMapper;
import com.pritevel.codex.svs.mapper.IssueMapper;
import com.pritevel.codex.svs.mapper.IssueSourceFileMapper;
import com.pritevel.codex.svs.mapper.OperationLogMapper;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.PolicyMapper;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.QuotaMapper;
import com.pritevel.codex.svs.mapper.ScanIssueDetailMapper;
import com.pritevel.codex.svs.mapper.ScanIssueMapper;
import com.pritevel.codex.svs.mapper.ScanIssueSourceFileMapper;
import com.pritevel.codex.svs.mapper.ScanVulnerabilityTraceMapper;
import com.pritevel.codex.svs.mapper.StrategyMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.mapper.VulnerabilityTraceMapper;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v2.vo.TaskVo;
import com.pritevel.codex.svs.pojo.ExportExcelIssue;
import com.pritevel.codex.svs.pojo.IssueCategoryDto;
import com.pritevel.codex.svs.pojo.IssueExportPdfDto;
import com.pritevel.codex.svs.pojo.NotifyEventItem;
import com.pritevel.codex.svs.pojo.OperationRequest;
import com.pritevel.codex.svs.pojo.TaskDataDto;
import com.pritevel.codex.svs.pojo.TaskRequest;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.repository.GitConfigRepository;
import com.pritevel.codex.svs.service.FPRTaskAsyncService;
import com.pritevel.codex.svs.service.FileOperator;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.codex.svs.vo.PolicyVo;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.jpa.entity.NbxTenant;
import com.pritevel.nbx.uaa.jpa.repository.NbxTenantRepository;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class TaskServiceImpl extends ServiceImpl<TaskMapper, Task> implements TaskService {
  private static final Logger LOGGER = LoggerFactory.getLogger(TaskServiceImpl.class);

  /**
   * ServiceImpl also exposes a TaskMapper as baseMapper, and the methods below use either name for
   * task rows.
   */
  @Resource
  private TaskMapper taskMapper;

  @Resource
  private IssueMapper issueMapper;

  @Resource
  private IssueDetailMapper issueDetailMapper;

  @Resource
  private IssueAuditCommentMapper issueAuditCommentMapper;

  @Resource
  private IssueAuditHistoryMapper issueAuditHistoryMapper;

  @Resource
  private IssueSourceFileMapper issueSourceFileMapper;

  @Resource
  private VulnerabilityTraceMapper vulnerabilityTraceMapper;

  @Resource
  private ScanIssueMapper scanIssueMapper;

  @Resource
  private ScanIssueDetailMapper scanIssueDetailMapper;

  @Resource
  private ScanIssueSourceFileMapper scanIssueSourceFileMapper;

  @Resource
  private ScanVulnerabilityTraceMapper scanVulnerabilityTraceMapper;

  /**
   * Queues scan runs for add, edit and addThirdPartyAnalysis, removes a task's operations in del,
   * and supplies the operation that findById attaches.
   */
  @Resource
  private OperationService operationService;

  @Resource
  private OperationLogMapper operationLogMapper;

  @Resource
  private ProjectMapper projectMapper;

  @Resource
  private ProjectVersionMapper projectVersionMapper;

  @Resource
  private QuotaMapper quotaMapper;

  @Resource
  private StrategyMapper strategyMapper;

  @Resource
  private PolicyMapper policyMapper;

  /**
   * Source of each tenant's scanCount, the credit that add and edit check and decrement before
   * queuing a run.
   */
  @Resource
  private NbxTenantRepository tenantRepository;

  @Resource
  private OperationMapper operationMapper;

  /**
   * Stores uploads and deletes stored files. The URL it returns is what Task.fileUrl holds, and
   * the same URL is handed back to it for deletion.
   */
  @Resource
  private FileOperator fileOperator;

  /**
   * Records the create, update and delete audit events, each under the module label 任务管理.
   */
  @Resource
  private AuditLogger auditLogger;

  /**
   * Root directory for report exports. Each export writes a JSON input and the generated files
   * under reportLocation/taskId/versionName/, all named after the task id.
   */
  @Value("${codex.file.report-location}")
  private String reportLocation;

  /**
   * First words of the external report generator command line. reportCommand splits it on
   * whitespace and places the JSON and HTML paths right after it.
   */
  @Value("${codex.file.report-generate-cmd}")
  private String command;

  /**
   * Extra generator arguments placed after the two file paths, split on whitespace like command.
   */
  @Value("${codex.file.report-generate-ejs}")
  private String commandEJs;

  /**
   * Further generator arguments placed after commandEJs and before the per-format flag (-d for
   * Word, -p for PDF, none for HTML).
   */
  @Value("${codex.file.report-generate-js}")
  private String commandJs;

  @Resource
  private CategoryMapper categoryMapper;

  /**
   * Resolves a credential by name and Store type, so addThirdPartyAnalysis can fill
   * Task.credentialsId.
   */
  @Resource
  private GitConfigRepository gitConfigRepository;

  @Resource
  private IssueService issueService;

  /**
   * The field has the same simple name as its type. Java resolves a name to a variable before a
   * type, so FPRTaskAsyncService.executeFPRTask(...) in this class calls this injected instance.
   */
  @Resource
  private FPRTaskAsyncService FPRTaskAsyncService;

  /**
   * Looks up a task by name within one project version, passing the caller's tenant id and whether
   * they hold ROLE_ADMIN to the mapper query. addThirdPartyAnalysis treats a null result as a
   * request to create a new task.
   */
  @Override
  public Task findByName(String name, Integer projectVersionId) {
    return taskMapper.findByName(name, projectVersionId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Creates or reruns a named task for an external analysis request and returns 1 when the row is
   * saved, otherwise 0. A task with the same name in the version is reused, so repeated calls bump
   * its executionNumber instead of adding rows. The saved task id is written back into info.
   */
  @Override
  public int addThirdPartyAnalysis(AnalysisInfo info, Integer projectVersionId, MultipartFile sourceFile, ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
    Task task = findByName(thirdPartyAnalysisRequest.getTaskName(), projectVersionId);

    // Only new tasks get name, tenant, version, creation and scanPreset fields here.
    // BeanUtil.copyProperties then copies same-named request properties onto the new or reused
    // task.
    if (task == null) {
      task = new Task();
      task.setName(thirdPartyAnalysisRequest.getTaskName());
      task.setTenantId(SecurityUtils.getCurrentUserTenantId());
      task.setProjectVersionId(projectVersionId);
      task.setCreateTime(new Date());
      task.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
      // 设置扫描预设
      task.setScanPreset(thirdPartyAnalysisRequest.getScanPreset());
    } else if (task.getLastStatus() == 1) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "任务正在执行中");
    }

    BeanUtil.copyProperties(thirdPartyAnalysisRequest, task);

    // code base is not file pass credentials not null
    if (Strings.isNotBlank(thirdPartyAnalysisRequest.getCredentialName()) && thirdPartyAnalysisRequest.getCodeBaseType() != Task.CodeBaseType.FILE) {
      // The config is found by credential name and by the Store constant whose name equals the
      // code base type's name. A type with no such Store constant makes Store.valueOf throw
      // IllegalArgumentException. A missing config is reported as 400 with both values in the
      // message.
      GitConfig gitConfig = gitConfigRepository.getTop1ByNameAndStore(thirdPartyAnalysisRequest.getCredentialName(), Store.valueOf(thirdPartyAnalysisRequest.getCodeBaseType().name()));
      if (gitConfig == null) {
        throw new HttpStatusException(HttpStatus.BAD_REQUEST, String.format("找不到代码库类型为%s，配置名称为%s的配置", thirdPartyAnalysisRequest.getCodeBaseType().name(), thirdPartyAnalysisRequest.getCredentialName()));
      }
      task.setCredentialsId(gitConfig.getId());
    }
    // A request without an incremental value stores 0. convertUpdateLog shows 0 as 全量 and any
    // other value as 增量.
    task.setIncremental(thirdPartyAnalysisRequest.getIncremental() == null ? 0 : thirdPartyAnalysisRequest.getIncremental());

    if (Strings.isNotBlank(thirdPartyAnalysisRequest.getProjectRoot())) {
      // Undoes HTML escaping of ampersands and double quotes in the project root, handling '&amp;'
      // first. For example, 'a &amp;&amp; b' becomes 'a && b', and '&amp;quot;' ends up as a plain
      // double quote.
      task.setProjectRoot(thirdPartyAnalysisRequest.getProjectRoot().replace("&amp;","&").replace("&quot;","\""));
    }
    if(Strings.isNotBlank(thirdPartyAnalysisRequest.getSeverities())){
      // Severities arrive here already as a comma-separated string, whereas add and edit join a
      // list.
      task.setEnableSeverity(thirdPartyAnalysisRequest.getSeverities());
    }

    String fprName = "";
    // With a non-empty upload, the previously stored file is deleted before the type-specific
    // branches run. An empty or null upload leaves the file fields as they were.
    if (sourceFile != null && !sourceFile.isEmpty()) {
      if (Strings.isNotBlank(task.getFileUrl())) {
        fileOperator.deleteSourceFile(task.getFileUrl());
      }
      // FPR uploads are written twice. The temp copy's absolute path (fprName) goes to the async
      // FPR import, and the stored copy's URL stays on the task.
      if (Task.CodeBaseType.FPR.toString().equalsIgnoreCase(task.getCodeBaseType())) {
        task.setFileName(sourceFile.getOriginalFilename());
        fprName = saveMultipartFileToTemp(sourceFile);
        task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
      }
      if (Task.CodeBaseType.FILE.toString().equalsIgnoreCase(task.getCodeBaseType())) {
        task.setFileName(sourceFile.getOriginalFilename());
        task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
      }
    }

    // Scan mode follows from the request's projectRoot alone: a non-blank value gives Compile,
    // otherwise null. This overrides whatever copyProperties set.
    if (Strings.isNotBlank(thirdPartyAnalysisRequest.getProjectRoot())) {
      task.setScanMode("Compile");
    } else {
      task.setScanMode(null);
    }

    // Language filters are stored in lower case, so 'Java,Python' becomes 'java,python'.
    if (Strings.isNotBlank(thirdPartyAnalysisRequest.getEnableLanguage())) {
      task.setEnableLanguage(thirdPartyAnalysisRequest.getEnableLanguage().toLowerCase());
    }
    if (Strings.isNotBlank(thirdPartyAnalysisRequest.getDisableLanguage())) {
      task.setDisableLanguage(thirdPartyAnalysisRequest.getDisableLanguage().toLowerCase());
    }

    // executionWay is set to 1 for tasks started here, as add does for new tasks.
    task.setExecutionWay((byte) 1);

    // Marks the task as running (lastStatus 1) with the current time before saving. This is the
    // value that the check near the top refuses on the next call.
    task.setLastStatus((byte) 1);
    task.setLastTime(new Date());

    task.setUpdateTime(new Date());
    task.setUpdateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));

    task.setLastStatus((byte) 1);
    task.setLastTime(new Date());

    // executionNumber counts runs: null (a new task) becomes 1, and an existing 3 becomes 4.
    if (task.getExecutionNumber() == null) {
      task.setExecutionNumber(1);
    } else {
      task.setExecutionNumber(task.getExecutionNumber() + 1);
    }

    // saveOrUpdate inserts a new task, which gets its id from the insert, and updates a reused
    // one.
    boolean row = saveOrUpdate(task);

    if (row) {
      // FPR tasks skip the audit log and OperationService and go straight to the async import with
      // the temp path. This test is an exact equals on the FPR constant's string, while the upload
      // branches above use equalsIgnoreCase.
      if (task.getCodeBaseType().equals(Task.CodeBaseType.FPR.toString())) {
        FPRTaskAsyncService.executeFPRTask(task.getId(), task.getProjectVersionId(),fprName);
      }else {
        auditLogger.logCreateEvent("任务管理", String.format("新建【%s】任务", task.getName()), String.format("新建【%s】任务;\n", task.getName()));

        operationService.addThirdPartyAnalysis(info, task, thirdPartyAnalysisRequest);
      }


      // The id is set only after a successful save, so the caller finds it in info only when 1 is
      // returned.
      info.setTaskId(task.getId());

      return 1;
    }
    return 0;
  }


  /**
   * Resolves a task from project, version and task names in a single mapper query, scoped by the
   * caller's tenant id and ROLE_ADMIN flag.
   */
  @Override
  public Task findByProjectVersionTaskName(String projectName, String versionName, String taskName) {
    return taskMapper.findByProjectVersionTaskName(projectName, versionName, taskName, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Finds a task in a version by its code base URL, with the same tenant scoping as findByName.
   */
  @Override
  public Task findByUrl(String url, Integer projectVersionId) {
    return taskMapper.findByUrl(url, projectVersionId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Creates a task and returns its id, or 0 when the insert fails. It returns -2 when a run was
   * requested but the tenant has no scan credits left; the task row is kept in that case. An FPR
   * task is imported asynchronously right away. Other tasks get a queued operation only when type
   * is 1 or a startTime is set.
   */
  @Override
  public int add(MultipartFile sourceFile, TaskRequest taskRequest) {
    ProjectVersion projectVersion = projectVersionMapper.selectById(taskRequest.getProjectVersionId());

    // Access rule shared with edit and del. The record must exist. A non-admin caller without a
    // tenant may only use records that have no tenant, and a non-admin caller with a tenant only
    // records whose tenant id equals theirs, ignoring case. Admins pass whenever the record
    // exists. Failure is reported as not found.
    if (projectVersion == null || (SecurityUtils.getCurrentUserTenantId() == null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && projectVersion.getTenantId() != null) || (SecurityUtils.getCurrentUserTenantId() != null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(projectVersion.getTenantId()))) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "查找不到项目版本信息");
    }

    // Preconditions are YAML text parsed into a list of maps, and blank text skips validation. A
    // parse failure is logged with its stack trace and reported as a generic definition error.
    if (Strings.isNotBlank(taskRequest.getPrecondition())) {
      List<Map<String, Object>> preconditions;

      try {
        preconditions = Common.yamlContentToList(taskRequest.getPrecondition());
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件定义错误");
      }

      if (!preconditions.isEmpty()) {
        // i starts at 1 so messages count entries from 1: a second entry without a non-blank
        // 'line' gives 前置条件第2个line定义错误. Every entry must be a non-empty map with non-blank file,
        // mode, line and content values, checked in that order; the first failure throws.
        for (int i = 1; i <= preconditions.size(); i++) {
          if (preconditions.get(i - 1) == null || !(preconditions.get(i - 1) instanceof Map)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件定义错误");
          }
          Map<String, Object> precondition = preconditions.get(i - 1);
          if (precondition == null || precondition.isEmpty()) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "第" + i + "个前置条件定义错误");
          }

          if (!precondition.containsKey("file") || Strings.isBlank(MapUtils.getString(precondition, "file"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个file定义错误");
          }

          if (!precondition.containsKey("mode") || Strings.isBlank(MapUtils.getString(precondition, "mode"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个mode定义错误");
          }
          if (!precondition.containsKey("line") || Strings.isBlank(MapUtils.getString(precondition, "line"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个line定义错误");
          }

          if (!precondition.containsKey("content") || Strings.isBlank(MapUtils.getString(precondition, "content"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个content定义错误");
          }
        }
      }
    }

    Task task = new Task();

    // Copies same-named request properties onto a fresh Task. Everything set after this line
    // overrides what was copied.
    BeanUtil.copyProperties(taskRequest, task);

    // The severity list is stored as a comma string, so [1, 3] becomes '1,3'; findById and
    // findByParams split it back into integers. A null or empty list leaves whatever
    // copyProperties set.
    if (taskRequest.getSeverities() != null && !taskRequest.getSeverities().isEmpty()) {
      task.setEnableSeverity(String.join(",", taskRequest.getSeverities().stream().map(Object::toString).toArray(String[]::new)));
    }

    // In NoCompile mode, compared ignoring case, the project root is cleared before the unescape
    // step, so none of it is stored.
    if (Strings.isNotBlank(task.getScanMode()) && "NoCompile".equalsIgnoreCase(task.getScanMode())) {
      task.setProjectRoot(null);
    }

    if (Strings.isNotBlank(task.getProjectRoot())) {
      task.setProjectRoot(task.getProjectRoot().replace("&amp;","&").replace("&quot;","\""));
    }
    // A null upload leaves fileName and fileUrl as copied from the request. FILE uploads are only
    // stored. FPR uploads are also copied to the temp directory, and that local path goes to the
    // async importer.
    if (Task.CodeBaseType.FILE.toString().equalsIgnoreCase(task.getCodeBaseType()) && sourceFile != null) {
      task.setFileName(sourceFile.getOriginalFilename());
      task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
    }

    String fprName = "";
    if (Task.CodeBaseType.FPR.toString().equalsIgnoreCase(task.getCodeBaseType()) && sourceFile != null) {
      task.setFileName(sourceFile.getOriginalFilename());
      fprName = saveMultipartFileToTemp(sourceFile);
      task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
    }

    if (Strings.isNotBlank(task.getEnableLanguage())) {
      task.setEnableLanguage(task.getEnableLanguage().toLowerCase());
    }
    if (Strings.isNotBlank(task.getDisableLanguage())) {
      task.setDisableLanguage(task.getDisableLanguage().toLowerCase());
    }
    // The tenant comes from the project version, not from the caller. An admin creating a task in
    // another tenant's version therefore files it under that tenant.
    task.setTenantId(projectVersion.getTenantId());
    task.setGuid(ProjectServiceImpl.getGuid());
    task.setExecutionWay((byte) 1);

    task.setCreateTime(new Date());
    task.setUpdateTime(new Date());

    // Creation and update login use getCurrentUserLoginOrException here. addThirdPartyAnalysis
    // instead falls back to null through orElse.
    task.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
    task.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

    task.setLeftCommitHash(taskRequest.getLeftCommitHash());
    task.setRightCommitHash(taskRequest.getRightCommitHash());

    // 设置扫描预设
    task.setScanPreset(taskRequest.getScanPreset());
    boolean row = save(task);

    if (row) {

      // FPR tasks return straight after the async hand-off: no audit event, no operation and no
      // scan credit spent.
      if (task.getCodeBaseType().equals(Task.CodeBaseType.FPR.toString())) {
        FPRTaskAsyncService.executeFPRTask(task.getId(),task.getProjectVersionId(),fprName);
        return task.getId();
      }else {
        auditLogger.logCreateEvent("任务管理", String.format("新建【%s】任务", task.getName()), String.format("新建【%s】任务;\n", task.getName()));

        // A run is queued when type is 1 or a startTime exists. A null tenant or null scanCount
        // means no limit, and a scanCount of 0 or below returns -2. Otherwise the operation is
        // added and the count drops by one: a count of 1 becomes 0, so the next request returns
        // -2.
        if (taskRequest.getType() == 1 || task.getStartTime() != null) {
          NbxTenant tenant = tenantRepository.findOneByTenantId(SecurityUtils.getCurrentUserTenantId()).orElse(null);
          if (tenant != null && tenant.getScanCount() != null && tenant.getScanCount() <= 0) {
            return -2;
          }
          OperationRequest operationRequest = new OperationRequest();
          operationRequest.setProjectVersionId(task.getProjectVersionId());
          operationRequest.setTaskId(task.getId());
          operationService.add(operationRequest);

          // The credit is deducted only after operationService.add has returned, and only when the
          // tenant tracks a count.
          if (tenant != null && tenant.getScanCount() != null) {
            tenant.setScanCount(tenant.getScanCount() - 1);
            tenantRepository.save(tenant);
          }
        }
        return task.getId();
      }


    }

    // Reached only when save reports that no row was written.
    return 0;
  }

  /**
   * Fixed subdirectory of java.io.tmpdir for the local copies of FPR uploads that the async import
   * reads. saveMultipartFileToTemp creates it on demand.
   */
  private static final String TEMP_DIR = System.getProperty("java.io.tmpdir")+"/fortify-upload";

  /**
   * Returns the suffix from the last dot, including the dot, or '.fpr' when the name is null or
   * has no dot. 'scan.v2.fpr' gives '.fpr', 'results.zip' gives '.zip', and 'results' gives
   * '.fpr'.
   */
  private String getFileExtension(String filename) {
    if (filename == null) {
      return ".fpr";
    }
    int dotIndex = filename.lastIndexOf(".");
    return (dotIndex != -1) ? filename.substring(dotIndex) : ".fpr";
  }

  /**
   * Copies an upload into TEMP_DIR under a random UUID plus the original extension, and returns
   * the absolute path. The UUID keeps two uploads with the same original name from overwriting
   * each other. IO failures are rethrown as RuntimeException, which rolls back the surrounding
   * transaction.
   */
  private String saveMultipartFileToTemp(MultipartFile multipartFile) {
    // 确保临时目录存在
    Path tempDir = Paths.get(TEMP_DIR);
    // createDirectories also creates missing parents. It does not fail if another request created
    // the directory between the exists check and this call.
    if (!Files.exists(tempDir)) {
      try {
        Files.createDirectories(tempDir);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    // 生成临时文件名
    String extension = getFileExtension(multipartFile.getOriginalFilename());
    String tempFileName = UUID.randomUUID() + extension;
    Path tempFilePath = tempDir.resolve(tempFileName);

    // 将MultipartFile内容写入临时文件
    try (InputStream inputStream = multipartFile.getInputStream();
         OutputStream outputStream = Files.newOutputStream(tempFilePath, StandardOpenOption.CREATE)) {
      // Copies in 8 KB chunks, so a large result file is never held in memory whole; read returns
      // -1 at the end of the stream.
      byte[] buffer = new byte[8192];
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    return tempFilePath.toAbsolutePath().toString();
  }

  /**
   * Deletes a task and every record keyed by its id, and returns the number of task rows deleted.
   * It returns 0 when the task is missing or outside the caller's tenant, by the same rule as add.
   * When isEvent is true and the row was deleted, it also logs an audit event and removes the
   * stored source file.
   */
  @Override
  public int del(Integer id, Boolean isEvent) {
    Task task = getById(id);
    if (task == null || (SecurityUtils.getCurrentUserTenantId() == null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && task.getTenantId() != null) || (SecurityUtils.getCurrentUserTenantId() != null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(task.getTenantId()))) {
      return 0;
    }

    // The file URL is read before any row is deleted, so the file can still be removed at the end.
    String path = task.getFileUrl();
    // Clears the scan-stage tables first. Then it clears the issue tables with their traces,
    // source files, audit comments and history, then operation logs and operations, and the task
    // row last. issueSourceFileMapper also receives the caller's tenant id.
    scanVulnerabilityTraceMapper.deleteByTaskId(id);
    scanIssueSourceFileMapper.deleteByTaskId(id);
    scanIssueDetailMapper.deleteByTaskId(id);
    scanIssueMapper.deleteByTaskId(id);

    vulnerabilityTraceMapper.deleteByTaskId(id);
    issueSourceFileMapper.deleteByTaskId(id,SecurityUtils.getCurrentUserTenantId());
    issueAuditCommentMapper.deleteByTaskId(id);
    issueAuditHistoryMapper.deleteByTaskId(id);
    issueDetailMapper.deleteByTaskId(id);
    issueMapper.deleteByTaskId(id);
    operationLogMapper.deleteByTaskId(id);
    operationService.deleteByTaskId(id);

    int row = baseMapper.deleteById(id);

    if (row > 0 && isEvent) {
      auditLogger.logDeleteEvent("任务管理", String.format("删除【%s】任务", task.getName()), String.format("删除【%s】任务;\n", task.getName()));

      fileOperator.deleteSourceFile(path);
    }
    return row;
  }

  /**
   * 将数字类型转换为对应的任务类型
   *
   * @param taskType 任务类型的数字表示
   * @return 任务类型的字符串表示
   */
  private String convertTaskType(Integer taskType) {
    // Codes 1 to 13 map to fixed language labels: 2 gives 'Java' and 11 gives 'Go'. Any other
    // code, including 0 and negative numbers, gives '未知'. A null argument throws
    // NullPointerException when the switch unboxes it.
    String taskTypeName;
    switch (taskType) {
      case 1:
        taskTypeName = "C/C++";
        break;
      case 2:
        taskTypeName = "Java";
        break;
      case 3:
        taskTypeName = "Python";
        break;
      case 4:
        taskTypeName = "Objective-C/C++";
        break;
      case 5:
        taskTypeName = "C#";
        break;
      case 6:
        taskTypeName = "Visual Basic";
        break;
      case 7:
        taskTypeName = "JavaScript";
        break;
      case 8:
        taskTypeName = "PHP";
        break;
      case 9:
        taskTypeName = "R";
        break;
      case 10:
        taskTypeName = "Groovy";
        break;
      case 11:
        taskTypeName = "Go";
        break;
      case 12:
        taskTypeName = "Ruby";
        break;
      case 13:
        taskTypeName = "Swift";
        break;
      default:
        taskTypeName = "未知";
        break;
    }
    return taskTypeName;
  }

  /**
   * Builds the audit text for edit, one line per changed field, each naming the task by its old
   * name: '修改【old】任务的【label】，把【before】修改为【after】;' followed by a newline. It returns an empty
   * string when nothing differs. String fields are compared ignoring case, so changing 'Java' to
   * 'java' is not logged.
   */
  private String convertUpdateLog(Task oldTask, Task newTask) {
    StringBuilder sb = new StringBuilder();

    // The name is compared only when the old name is set. Renaming 'nightly' to 'nightly-full'
    // logs both names.
    if (oldTask.getName() != null && !oldTask.getName().equalsIgnoreCase(newTask.getName())) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【任务名称】，")
        .append("把【").append(oldTask.getName()).append("】")
        .append("修改为【").append(newTask.getName()).append("】;\n");
    }

    // Incremental is compared only when both sides are set. 0 is shown as 全量 and any other value
    // as 增量, so a change from 0 to 1 logs 全量 to 增量.
    if (oldTask.getIncremental() != null && newTask.getIncremental() != null && !oldTask.getIncremental().equals(newTask.getIncremental())) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【扫描方式】，")
        .append("把【").append(oldTask.getIncremental() == 0 ? "全量" : "增量").append("】")
        .append("修改为【").append(newTask.getIncremental() == 0 ? "全量" : "增量").append("】;\n");
    }

    // This two-sided test logs a change whenever either side is non-null and differs from the
    // other. Setting a start time where none existed and clearing an existing one are both logged;
    // only null on both sides is skipped. Most fields below follow the same pattern.
    if ((oldTask.getStartTime() != null && !oldTask.getStartTime().equals(newTask.getStartTime())) || (newTask.getStartTime() != null && !newTask.getStartTime().equals(oldTask.getStartTime()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【定时执行时间】，")
        .append("把【").append(oldTask.getStartTime()).append("】")
        .append("修改为【").append(newTask.getStartTime()).append("】;\n");
    }

    if ((oldTask.getSolution() != null && !oldTask.getSolution().equalsIgnoreCase(newTask.getSolution())) || (newTask.getSolution() != null && !newTask.getSolution().equalsIgnoreCase(oldTask.getSolution()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【扫描路径】，")
        .append("把【").append(oldTask.getSolution()).append("】")
        .append("修改为【").append(newTask.getSolution()).append("】;\n");
    }

    if ((oldTask.getProjectRoot() != null && !oldTask.getProjectRoot().equalsIgnoreCase(newTask.getProjectRoot())) || (newTask.getProjectRoot() != null && !newTask.getProjectRoot().equalsIgnoreCase(oldTask.getProjectRoot()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【任务扫描参数】，")
        .append("把【").append(oldTask.getProjectRoot()).append("】")
        .append("修改为【").append(newTask.getProjectRoot()).append("】;\n");
    }

    if ((oldTask.getEnableLanguage() != null && !oldTask.getEnableLanguage().equalsIgnoreCase(newTask.getEnableLanguage())) || (newTask.getEnableLanguage() != null && !newTask.getEnableLanguage().equalsIgnoreCase(oldTask.getEnableLanguage()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【指定扫描语言】，")
        .append("把【").append(oldTask.getEnableLanguage()).append("】")
        .append("修改为【").append(newTask.getEnableLanguage()).append("】;\n");
    }

    if ((oldTask.getDisableLanguage() != null && !oldTask.getDisableLanguage().equalsIgnoreCase(newTask.getDisableLanguage())) || (newTask.getDisableLanguage() != null && !newTask.getDisableLanguage().equalsIgnoreCase(oldTask.getDisableLanguage()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【排除扫描语言】，")
        .append("把【").append(oldTask.getDisableLanguage()).append("】")
        .append("修改为【").append(newTask.getDisableLanguage()).append("】;\n");
    }

    if ((oldTask.getExclude() != null && !oldTask.getExclude().equalsIgnoreCase(newTask.getExclude())) || (newTask.getExclude() != null && !newTask.getExclude().equalsIgnoreCase(oldTask.getExclude()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【文件过滤】，")
        .append("把【").append(oldTask.getExclude()).append("】")
        .append("修改为【").append(newTask.getExclude()).append("】;\n");
    }

    // Quota and policy changes are logged by name, looked up for both ids. An id that resolves to
    // nothing prints as an empty name.
    if ((oldTask.getQuotaId() != null && !oldTask.getQuotaId().equals(newTask.getQuotaId())) || (newTask.getQuotaId() != null && !newTask.getQuotaId().equals(oldTask.getQuotaId()))) {
      Quota oldQuota = quotaMapper.selectById(oldTask.getQuotaId());
      Quota newQuota = quotaMapper.selectById(newTask.getQuotaId());
      sb.append("修改【").append(oldTask.getName()).append("】任务的【指标红线】，")
        .append("把【").append(oldQuota == null ? "" : oldQuota.getName()).append("】")
        .append("修改为【").append(newQuota == null ? "" : newQuota.getName()).append("】;\n");
    }

    if ((oldTask.getPolicyId() != null && !oldTask.getPolicyId().equals(newTask.getPolicyId())) || (newTask.getPolicyId() != null && !newTask.getPolicyId().equals(oldTask.getPolicyId()))) {
      PolicyVo oldPolicy = policyMapper.findById(oldTask.getPolicyId());
      PolicyVo newPolicy = policyMapper.findById(newTask.getPolicyId());
      sb.append("修改【").append(oldTask.getName()).append("】任务的【扫描策略】，")
        .append("把【").append(oldPolicy == null ? "" : oldPolicy.getName()).append("】")
        .append("修改为【").append(newPolicy == null ? "" : newPolicy.getName()).append("】;\n");
    }

    if ((oldTask.getDescription() != null && !oldTask.getDescription().equalsIgnoreCase(newTask.getDescription())) || (newTask.getDescription() != null && !newTask.getDescription().equalsIgnoreCase(oldTask.getDescription()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【描述】，")
        .append("把【").append(oldTask.getDescription()).append("】")
        .append("修改为【").append(newTask.getDescription()).append("】;\n");
    }

    // Credential changes are logged without values, only as a changed field; the URL check at the
    // end does the same.
    if ((oldTask.getCredentialsId() != null && !oldTask.getCredentialsId().equalsIgnoreCase(newTask.getCredentialsId())) || (newTask.getCredentialsId() != null && !newTask.getCredentialsId().equalsIgnoreCase(oldTask.getCredentialsId()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【认证配置】").append(";\n");
    }

    // Code base type is compared only when the old value is set, and with case-sensitive equals
    // rather than the ignore-case tests used above.
    if (oldTask.getCodeBaseType() != null && !oldTask.getCodeBaseType().equals(newTask.getCodeBaseType())) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【代码库类型】，")
        .append("把【").append(oldTask.getCodeBaseType()).append("】")
        .append("修改为【").append(newTask.getCodeBaseType()).append("】;\n");
    }

    if ((oldTask.getUrl() != null && !oldTask.getUrl().equalsIgnoreCase(newTask.getUrl())) || (newTask.getUrl() != null && !newTask.getUrl().equalsIgnoreCase(oldTask.getUrl()))) {
      sb.append("修改【").append(oldTask.getName()).append("】任务的【代码库地址】").append(";\n");
    }

    return sb.toString();
  }

  /**
   * Updates a task from the request and returns 0 when it is missing, outside the caller's tenant
   * or not updated. It returns the task id for FPR tasks, -2 when a requested run finds no scan
   * credits, the result of operationService.add when a run is queued, and 1 otherwise.
   * Preconditions are validated as in add.
   */
  @Override
  public int edit(MultipartFile sourceFile, TaskRequest taskRequest) {
    Task oldTask = baseMapper.selectById(taskRequest.getId());

    if (oldTask == null || (SecurityUtils.getCurrentUserTenantId() == null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && oldTask.getTenantId() != null) || (SecurityUtils.getCurrentUserTenantId() != null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(oldTask.getTenantId()))) {
      return 0;
    }

    if (Strings.isNotBlank(taskRequest.getPrecondition())) {
      List<Map<String, Object>> preconditions;

      try {
        preconditions = Common.yamlContentToList(taskRequest.getPrecondition());
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件定义错误");
      }

      if (!preconditions.isEmpty()) {
        for (int i = 1; i <= preconditions.size(); i++) {
          // instanceof is false for null, so a null entry fails here just as it does at add's
          // explicit null check.
          if (!(preconditions.get(i - 1) instanceof Map)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件定义错误");
          }
          Map<String, Object> precondition = preconditions.get(i - 1);
          if (precondition == null || precondition.isEmpty()) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "第" + i + "个前置条件定义错误");
          }

          if (!precondition.containsKey("file") || Strings.isBlank(MapUtils.getString(precondition, "file"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个file定义错误");
          }

          if (!precondition.containsKey("mode") || Strings.isBlank(MapUtils.getString(precondition, "mode"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个mode定义错误");
          }
          if (!precondition.containsKey("line") || Strings.isBlank(MapUtils.getString(precondition, "line"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个line定义错误");
          }

          if (!precondition.containsKey("content") || Strings.isBlank(MapUtils.getString(precondition, "content"))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "前置条件第" + i + "个content定义错误");
          }
        }
      }
    }

    // The request is copied onto a fresh Task rather than onto oldTask. This keeps both versions
    // for convertUpdateLog to compare.
    Task task = new Task();

    BeanUtil.copyProperties(taskRequest, task);

    if (Strings.isNotBlank(task.getScanMode()) && "NoCompile".equalsIgnoreCase(task.getScanMode())) {
      task.setProjectRoot(null);
    }

    // Keeps the stored critical, high, medium and low counts on the entity passed to updateById,
    // instead of values taken from the request.
    task.setCritical(oldTask.getCritical());
    task.setHigh(oldTask.getHigh());
    task.setMedium(oldTask.getMedium());
    task.setLow(oldTask.getLow());

    if (taskRequest.getSeverities() != null && !taskRequest.getSeverities().isEmpty()) {
      task.setEnableSeverity(String.join(",", taskRequest.getSeverities().stream().map(Object::toString).toArray(String[]::new)));
    }

    if (Strings.isNotBlank(task.getProjectRoot())) {
      task.setProjectRoot(task.getProjectRoot().replace("&amp;","&").replace("&quot;","\""));
    }

    String fprName = "";
    // FILE: a new upload replaces the stored file after deleting the old one, and no upload sets
    // fileUrl to null on the entity. FPR: only a new upload replaces the file, and it is also
    // copied to temp for re-import. Any other type deletes the old stored file, if there is one.
    if (Task.CodeBaseType.FILE.toString().equalsIgnoreCase(task.getCodeBaseType())) {
      if (sourceFile != null) {
        if (Strings.isNotBlank(oldTask.getFileUrl())) {
          fileOperator.deleteSourceFile(oldTask.getFileUrl());
        }

        task.setFileName(sourceFile.getOriginalFilename());
        task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
      } else {
        task.setFileUrl(null);
      }
    } else if (Task.CodeBaseType.FPR.toString().equalsIgnoreCase(task.getCodeBaseType())) {
      if (sourceFile != null) {
        if (Strings.isNotBlank(oldTask.getFileUrl())) {
          fileOperator.deleteSourceFile(oldTask.getFileUrl());
        }

        task.setFileName(sourceFile.getOriginalFilename());
        fprName = saveMultipartFileToTemp(sourceFile);
        task.setFileUrl(fileOperator.uploadSourceFile(sourceFile));
      }
    } else {
      if (Strings.isNotBlank(oldTask.getFileUrl())) {
        fileOperator.deleteSourceFile(oldTask.getFileUrl());
      }
    }

    if (Strings.isNotBlank(task.getEnableLanguage())) {
      task.setEnableLanguage(task.getEnableLanguage().toLowerCase());
    }
    if (Strings.isNotBlank(task.getDisableLanguage())) {
      task.setDisableLanguage(task.getDisableLanguage().toLowerCase());
    }

    task.setUpdateTime(new Date());
    task.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

    // updateById writes the entity by the id that came from the request, which is the id of
    // oldTask.
    boolean row = updateById(task);

    if (row) {
      // The audit event names the task by its old name and carries the field-by-field diff from
      // convertUpdateLog.
      auditLogger.logUpdateEvent("任务管理", String.format("修改【%s】任务", oldTask.getName()), convertUpdateLog(oldTask, task));
      // FPR tasks are re-imported only when the edit brings a new file; they never queue an
      // operation or spend credits. This check compares against the literal 'FPR'.
      if (task.getCodeBaseType().equals("FPR")) {
        if (sourceFile != null) {
          FPRTaskAsyncService.executeFPRTask(task.getId(),task.getProjectVersionId(),fprName);
        }
        return task.getId();
      }


      // Same queueing rule as add: type 1 or a start time queues a run, subject to the tenant's
      // scan credits. Here the operation's own return value is passed back to the caller.
      if (taskRequest.getType() == 1 || task.getStartTime() != null) {
        NbxTenant tenant = tenantRepository.findOneByTenantId(SecurityUtils.getCurrentUserTenantId()).orElse(null);
        if (tenant != null && tenant.getScanCount() != null && tenant.getScanCount() <= 0) {
          return -2;
        }
        OperationRequest operationRequest = new OperationRequest();
        operationRequest.setProjectVersionId(task.getProjectVersionId());
        operationRequest.setTaskId(task.getId());
        int operationRow = operationService.add(operationRequest);

        if (tenant != null && tenant.getScanCount() != null) {
          tenant.setScanCount(tenant.getScanCount() - 1);
          tenantRepository.save(tenant);
        }

        return operationRow;
      }
      return 1;
    }

    return 0;
  }

  /**
   * Delegates straight to TaskMapper.updateCode, without the tenant check or field normalisation
   * that edit performs.
   */
  @Override
  public int updateCode(Task task) {
    return taskMapper.updateCode(task);
  }

  /**
   * Returns the task row as a map, or null. 'severities' is set to the integers parsed from
   * enableSeverity ('1,3' gives [1, 3]; blank gives null). When the task has an operation,
   * 'operation' and its 'operationId' are added. A non-numeric severity token makes parseInt throw
   * NumberFormatException.
   */
  @Override
  public Map<String, Object> findById(Integer id) {
    Map<String, Object> task = taskMapper.findById(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    if (task == null) {
      return null;
    }

    if (Strings.isNotBlank(MapUtils.getString(task, "enableSeverity"))) {
      String[] severities = MapUtils.getString(task, "enableSeverity").split(",");
      task.put("severities", Arrays.stream(severities).map(Integer::parseInt).collect(Collectors.toList()));
    } else {
      task.put("severities", null);
    }

    Map<String, Object> operation = operationService.findOneByTaskId(id);
    if (operation == null) {
      return task;
    }

    task.put("operation", operation);

    task.put("operationId", operation.get("id"));

    return task;
  }

  /**
   * Returns two metric rows, the task first and its comparison task second, each named
   * 'versionName/taskName'. A task without a comparisonId, or a missing comparison task, gives
   * 400. The comparison row replaces null metrics with 0, while the task's own row passes them
   * through as stored.
   */
  @Override
  public List<Map<String, Object>> getComparisonCode(Integer id) {
    Task task = taskMapper.selectById(id);

    if (task == null || task.getComparisonId() == null) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到任务信息");
    }

    Task comparisonTask = taskMapper.selectById(task.getComparisonId());

    if (comparisonTask == null) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到要对比的任务信息");
    }

    ProjectVersion sourceProjectVersion = projectVersionMapper.selectById(task.getProjectVersionId());
    ProjectVersion comparisonProjectVersion = projectVersionMapper.selectById(comparisonTask.getProjectVersionId());

    List<Map<String, Object>> data = new ArrayList<>(2);

    // 取 主任务信息
    Map<String, Object> item = new HashMap<>(3);
    // Names join version and task with a slash, so version 'v1' and task 'nightly' give
    // 'v1/nightly'.
    item.put("name", sourceProjectVersion.getName() + "/" + task.getName());
    item.put("fileNumber", task.getFilesNumber());
    item.put("codeNumber", task.getCodeNumber());
    item.put("avgCnn", task.getAvgCnn());
    item.put("maxNestedStructures", task.getFilesNumber());
    data.add(item);

    // 取 比较任务信息
    item = new HashMap<>(3);
    item.put("name", comparisonProjectVersion.getName() + "/" + comparisonTask.getName());
    item.put("fileNumber", comparisonTask.getFilesNumber() == null ? 0 : comparisonTask.getFilesNumber());
    item.put("codeNumber", comparisonTask.getCodeNumber() == null ? 0 : comparisonTask.getCodeNumber());
    item.put("avgCnn", comparisonTask.getAvgCnn() == null ? 0 : comparisonTask.getAvgCnn());
    item.put("maxNestedStructures", comparisonTask.getFilesNumber() == null ? 0 : comparisonTask.getFilesNumber());
    data.add(item);

    return data;
  }

  /**
   * Sorts issues into three buckets, returned under 'items' in the order 新发现, 已存在, 已解决, together
   * with the comparison task's version and task names. Rows are matched with List.contains, which
   * uses Map.equals. Two issues therefore match only when every column returned by
   * findComparisonByTaskId is equal.
   */
  @Override
  public Map<String, Object> getComparison(Integer id) {
    Task task = taskMapper.selectById(id);

    if (task == null || task.getComparisonId() == null) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到任务信息");
    }

    Task comparisonTask = taskMapper.selectById(task.getComparisonId());

    if (comparisonTask == null) {
      throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到要对比的任务信息");
    }

    ProjectVersion projectVersion = projectVersionMapper.selectById(comparisonTask.getProjectVersionId());

    Map<String, Object> data = new HashMap<>();
    data.put("versionName", projectVersion.getName());
    data.put("taskName", comparisonTask.getName());

    // Both lists come from the same mapper query, so rows on either side carry the same columns
    // for the equality tests below.
    List<Map<String, Object>> sourceIssues = issueMapper.findComparisonByTaskId(id);
    List<Map<String, Object>> comparisonIssues = issueMapper.findComparisonByTaskId(task.getComparisonId());

    List<Map<String, Object>> items = new ArrayList<>();

    // When the task has no issues, every comparison issue counts as 新发现 and the other two buckets
    // are zero. When neither side has issues, all three buckets are zero.
    if ((sourceIssues == null || sourceIssues.isEmpty())) {
      Map<String, Object> item = new HashMap<>(6);

      if (comparisonIssues == null || comparisonIssues.isEmpty()) {
        item.put("name", "新发现");
        item.put("critical", 0);
        item.put("high", 0);
        item.put("medium", 0);
        item.put("low", 0);
        item.put("children", null);

        items.add(item);
      } else {
        item.put("name", "新发现");
        // friority codes 1 to 4 are counted as critical, high, medium and low. Rows with any other
        // code fall into none of the four counts.
        item.put("critical", comparisonIssues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
        item.put("high", comparisonIssues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
        item.put("medium", comparisonIssues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
        item.put("low", comparisonIssues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

        // Children repeat the four counts per value of the row's 'category' entry. Their order
        // follows the HashMap that groupingBy returns.
        Map<Object, List<Map<String, Object>>> groupedData = comparisonIssues.parallelStream().collect(Collectors.groupingBy(i -> i.get("category")));

        List<Map<String, Object>> groupList = new ArrayList<>();

        // forEach runs on the plain map returned by groupingBy, so groupList is filled from a
        // single thread even though the streams above are parallel.
        groupedData.forEach((category, group) -> {
          Map<String, Object> groupData = new HashMap<>();
          groupData.put("name", category);
          groupData.put("critical", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
          groupData.put("high", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
          groupData.put("medium", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
          groupData.put("low", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

          groupList.add(groupData);
        });

        item.put("children", groupList);

        items.add(item);
      }

      item = new HashMap<>(6);
      item.put("name", "已存在");
      item.put("critical", 0);
      item.put("high", 0);
      item.put("medium", 0);
      item.put("low", 0);
      item.put("children", null);
      items.add(item);

      item = new HashMap<>(6);
      item.put("name", "已解决");
      item.put("critical", 0);
      item.put("high", 0);
      item.put("medium", 0);
      item.put("low", 0);
      item.put("children", null);
      items.add(item);

      data.put("items", items);
    } else if (comparisonIssues == null || comparisonIssues.isEmpty()) {
      Map<String, Object> item = new HashMap<>();
      item.put("name", "新发现");
      item.put("critical", 0);
      item.put("high", 0);
      item.put("medium", 0);
      item.put("low", 0);
      item.put("children", null);
      items.add(item);

      item = new HashMap<>();
      item.put("name", "已存在");
      item.put("critical", 0);
      item.put("high", 0);
      item.put("medium", 0);
      item.put("low", 0);
      item.put("children", null);
      items.add(item);

      item = new HashMap<>();
      item.put("name", "已解决");
      item.put("critical", 0);
      item.put("high", 0);
      item.put("medium", 0);
      item.put("low", 0);
      item.put("children", null);
      items.add(item);

      data.put("items", items);
    } else {
      // 计算 新发现
      List<Map<String, Object>> newDiscovery = comparisonIssues.parallelStream().filter(comparison -> !sourceIssues.contains(comparison)).collect(Collectors.toList());

      Map<String, Object> item = new HashMap<>();

      if (newDiscovery.isEmpty()) {
        item.put("name", "新发现");
        item.put("critical", 0);
        item.put("high", 0);
        item.put("medium", 0);
        item.put("low", 0);
        item.put("children", null);

        items.add(item);
      } else {
        item.put("name", "新发现");
        item.put("critical", newDiscovery.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
        item.put("high", newDiscovery.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
        item.put("medium", newDiscovery.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
        item.put("low", newDiscovery.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

        Map<Object, List<Map<String, Object>>> groupedData = newDiscovery.parallelStream().collect(Collectors.groupingBy(i -> i.get("category")));

        List<Map<String, Object>> groupList = new ArrayList<>();

        groupedData.forEach((category, group) -> {
          Map<String, Object> groupData = new HashMap<>();
          groupData.put("name", category);
          groupData.put("critical", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
          groupData.put("high", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
          groupData.put("medium", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
          groupData.put("low", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

          groupList.add(groupData);
        });

        item.put("children", groupList);

        items.add(item);
      }

      data.put("items", items);

      // 计算 已存在
      List<Map<String, Object>> already = sourceIssues.parallelStream().filter(comparisonIssues::contains).collect(Collectors.toList());

      item = new HashMap<>();

      if (already.isEmpty()) {
        item.put("name", "已存在");
        item.put("critical", 0);
        item.put("high", 0);
        item.put("medium", 0);
        item.put("low", 0);
        item.put("children", null);

        items.add(item);
      } else {
        item.put("name", "已存在");
        item.put("critical", already.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
        item.put("high", already.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
        item.put("medium", already.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
        item.put("low", already.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

        Map<Object, List<Map<String, Object>>> groupedData = already.parallelStream().collect(Collectors.groupingBy(i -> i.get("category")));

        List<Map<String, Object>> groupList = new ArrayList<>();

        groupedData.forEach((category, group) -> {
          Map<String, Object> groupData = new HashMap<>();
          groupData.put("name", category);
          groupData.put("critical", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
          groupData.put("high", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
          groupData.put("medium", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
          groupData.put("low", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

          groupList.add(groupData);
        });

        item.put("children", groupList);

        items.add(item);
      }

      data.put("items", items);

      // 计算 已解决
      List<Map<String, Object>> resolved = sourceIssues.parallelStream().filter(source -> !comparisonIssues.contains(source)).collect(Collectors.toList());

      item = new HashMap<>();

      if (resolved.isEmpty()) {
        item.put("name", "已解决");
        item.put("critical", 0);
        item.put("high", 0);
        item.put("medium", 0);
        item.put("low", 0);
        item.put("children", null);

        items.add(item);
      } else {
        item.put("name", "已解决");
        item.put("critical", resolved.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
        item.put("high", resolved.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
        item.put("medium", resolved.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
        item.put("low", resolved.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

        Map<Object, List<Map<String, Object>>> groupedData = resolved.parallelStream().collect(Collectors.groupingBy(i -> i.get("category")));

        List<Map<String, Object>> groupList = new ArrayList<>();

        groupedData.forEach((category, group) -> {
          Map<String, Object> groupData = new HashMap<>();
          groupData.put("name", category);
          groupData.put("critical", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count());
          groupData.put("high", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count());
          groupData.put("medium", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count());
          groupData.put("low", group.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count());

          groupList.add(groupData);
        });

        item.put("children", groupList);

        items.add(item);
      }

      data.put("items", items);
    }

    return data;
  }

  /**
   * Returns null, not an empty list, when no version id is given, the version does not exist, or a
   * non-admin caller fails Common.isProjectPermission for the version's project. A status of '1,3'
   * becomes [1, 3] and is passed to the mapper with the request.
   */
  @Override
  public List<Task> findAll(TaskRequest taskRequest) {
    if (taskRequest.getProjectVersionId() == null) {
      return null;
    }
    ProjectVersion projectVersion = projectVersionMapper.selectById(taskRequest.getProjectVersionId());
    if (projectVersion == null) {
      return null;
    }
    if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
      Project project = projectMapper.selectById(projectVersion.getProjectId());
      if (!Common.isProjectPermission(project)) {
        return null;
      }
    }

    List<Integer> status = null;
    if (Strings.isNotBlank(taskRequest.getStatus())) {
      status = Arrays.stream(taskRequest.getStatus().split(",")).map(Integer::parseInt).collect(Collectors.toList());
    }
    return taskMapper.findAll(taskRequest, status, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Lists a version's tasks as TaskVo, scoped by the caller's tenant id and ROLE_ADMIN flag.
   */
  @Override
  public List<TaskVo> findByVersionId(Integer versionId) {
    return taskMapper.findByVersionId(versionId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Single-task variant of findByVersionId, with the same tenant scoping.
   */
  @Override
  public TaskVo findByTaskId(Integer taskId) {
    return taskMapper.findByTaskId(taskId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Paged variant of findAll. The same guards return an empty page instead of null, and each row's
   * enableSeverity is expanded as in findById.
   */
  @Override
  public PageResult<Map<String, Object>> findByParams(TaskRequest taskRequest) {
    // The page is built from pageNo and pageSize first, so each early return still yields an empty
    // result with the requested paging.
    Page<Map<String, Object>> page = new Page<>(taskRequest.getPageNo(), taskRequest.getPageSize());
    if (taskRequest.getProjectVersionId() == null) {
      return PageResultFactory.createPageResult(page);
    }
    ProjectVersion projectVersion = projectVersionMapper.selectById(taskRequest.getProjectVersionId());
    if (projectVersion == null) {
      return PageResultFactory.createPageResult(page);
    }
    if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
      Project project = projectMapper.selectById(projectVersion.getProjectId());
      if (!Common.isProjectPermission(project)) {
        return PageResultFactory.createPageResult(page);
      }
    }
    // Applies the requested sort field and order. The last argument is a descending order over
    // lastTime, createTime and id, with the first two names converted by
    // OrderUtil.camelhumpToUnderline.
    OrderUtil.setOrder(page, taskRequest.getSortField(), taskRequest.getSortOrder(), "id", OrderItem.descs(OrderUtil.camelhumpToUnderline("lastTime"), OrderUtil.camelhumpToUnderline("createTime"), "id"));

    List<Map<String, Object>> list = taskMapper.findByParams(page, taskRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));

    if (list != null && !list.isEmpty()) {
      list.forEach(s -> {
        if (Strings.isNotBlank(MapUtils.getString(s, "enableSeverity"))) {
          String[] severities = MapUtils.getString(s, "enableSeverity").split(",");
          s.put("severities", Arrays.stream(severities).map(Integer::parseInt).collect(Collectors.toList()));
        } else {
          s.put("severities", null);
        }
      });
    }

    // The rows are attached to the same Page object that the mapper received, and
    // PageResultFactory converts that object.
    page.setRecords(list);
    return PageResultFactory.createPageResult(page);
  }

  /**
   * Counts tasks visible to the caller, using their tenant id and ROLE_ADMIN flag.
   */
  @Override
  public int findTotal() {
    return baseMapper.findTotal(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Passes the list to the mapper unchanged, without tenant, time or login fields being filled
   * here.
   */
  @Override
  public int batchSave(List<Task> tasks) {
    return taskMapper.batchSave(tasks);
  }

  /**
   * Unlike the other lookups, the tenant id comes from this method's caller; only the ROLE_ADMIN
   * flag is read from the current user.
   */
  @Override
  public List<Task> findByProjectVersionId(Integer projectVersionId, String tenantId) {
    return taskMapper.findByProjectVersionId(projectVersionId, tenantId, SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
  }

  /**
   * Streams an .xlsx of a task's issues. The project version must be visible to the caller and the
   * task must belong to it; otherwise BadRequestException is thrown.
   */
  @Override
  public void excelExportIssues(Integer taskId, Integer projectVersionId, HttpServletResponse response) throws Exception {
    Map<String, Object> projectVersion = this.projectVersionMapper.findById(projectVersionId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    if (projectVersion == null || projectVersion.isEmpty()) {
      throw new BadRequestException("找不到改项目版本信息");
    }
    // The task itself is read without tenant scoping, but it must belong to the version that
    // passed the scoped check above.
    Task exportTask = taskMapper.selectById(taskId);
    if (exportTask == null || !projectVersionId.equals(exportTask.getProjectVersionId())) {
      throw new BadRequestException("找不到任务信息");
    }

    List<ExportExcelIssue> issues = this.issueMapper.findExecExportIssuesByTaskId(taskId);


    // Numbers the rows 1 to n in the order the mapper returned them, so three issues get 1, 2 and
    // 3.
    int index = 0;
    for (ExportExcelIssue issue : issues) {
      index += 1;
      issue.setIndex(index);
    }

    response.setContentType("application/vnd.ms-excel");
    response.setCharacterEncoding(Charsets.UTF_8.name());

    // The download name is the project name followed directly by the version name, URL-encoded as
    // UTF-8: 'Shop' and 'v2' give Shopv2.xlsx. The leading empty string turns a missing value into
    // the text 'null'.
    String fileName = URLEncoder.encode("" + projectVersion.get("projectName") + projectVersion.get("versionName"), Charsets.UTF_8.name());
    response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
    // EasyExcel takes the columns from ExportExcelIssue and writes all rows into one sheet
    // directly on the response stream.
    EasyExcel.write(response.getOutputStream(), ExportExcelIssue.class).sheet("个人数据表").doWrite(issues);
  }

  /**
   * Builds the report context for a task, renders it to HTML with the external generator and
   * streams that file. The context combines per-category descriptions, per-severity issue rows
   * with display fixes, task fields copied by getValue, per-category severity counts and
   * severity-by-category groupings. The Word and PDF exports repeat these steps with a different
   * flag and output file.
   */
  @Override
  public void exportIssueHtmlReport(Integer taskId, HttpServletResponse response) throws Exception {
    Map<String, Object> map = new HashMap<>();
    // 设置当前时间
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String curTime = sdf.format(date);
    // curTime is the export day as yyyy-MM-dd in the server's default time zone.
    map.put("curTime", curTime);
    //  查询所有的缺陷记录
    List<IssueExportPdfDto> infos = issueDetailMapper.getIssueDataByTaskId(taskId);
    //  根据 category 去重
    List<IssueExportPdfDto> infoDto = ListUtil.removeRepeat(infos, "category");
    //  遍历并建立MAP
    Map<String, IssueExportPdfDto> infoMap = new HashMap<>();
    // infoMap keys each category to the single row that ListUtil.removeRepeat kept for it.
    for (IssueExportPdfDto dto : infoDto) {
      infoMap.put(dto.getCategory(), dto);
    }
    map.put("infoDto", infoMap);

    // Tips are edited in place on the objects already stored in infoMap, so the map holds the
    // edited text even though it was filled first. Empty tips get a placeholder. Other tips have a
    // product name replaced and a numbered sentence removed by regex, where \d matches one digit
    // and the unescaped dot matches any character.
    for (IssueExportPdfDto info : infoDto) {
      if (StringUtils.isEmpty(info.getTips())) {
        info.setTips("暂无其他建议");
      }
      if (StringUtils.isNotEmpty(info.getTips())) {
        info.setTips(info.getTips().replace("Fortify Static Code Analyzer（Fortify 静态代码分析器）", "codeX代码分析器"));
        info.setTips(info.getTips().replaceAll("\\d. Fortify RTA adds protection against this category.", ""));
      }
    }
    List<IssueExportPdfDto> codeDetail = issueDetailMapper.getCodeDetail(taskId);

    // Rows are grouped by their raw severity code string. mapSize is keyed by those codes and
    // computed before each row's codes are replaced by titles. The grouping keeps the code keys
    // '1' to '4' that the severity blocks below look up.
    Map<String, List<IssueExportPdfDto>> collect = codeDetail.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getSeverity));
    Map<String, Integer> mapSize = new HashMap<>();
    for (String key : collect.keySet()) {
      List<IssueExportPdfDto> exportPdfDtos = collect.get(key);
      mapSize.put(key, exportPdfDtos.size());
      for (IssueExportPdfDto dto : exportPdfDtos) {
        // Severity.ofCode converts both friority and severity into their display titles on each
        // row.
        Severity friority = Severity.ofCode(dto.getFriority());
        dto.setFriority(friority.getTitle());
        Severity severity = Severity.ofCode(dto.getSeverity());
        dto.setSeverity(severity.getTitle());

        String path = dto.getPath();
        //fileNameLine        fileName:line
        String line = dto.getPath() + ":" + dto.getLine();
        //fileNameLine        fileName:lineNumber
        String lineNumber = dto.getFileName() + ":" + dto.getLineNumber();
        if (line.equals(lineNumber) || StringUtils.isEmpty(dto.getPath())) {
          dto.setFileNameLine("--");
        } else {
          dto.setFileNameLine(line);
        }

        // 检查路径(path)
        if (StringUtils.isEmpty(path)) {
          dto.setPath("未查到汇聚点来源");
        }
        //检查函数信息(functionNameSpace)
        String functionNameSpace = dto.getFunctionNameSpace();
        String functionName = dto.getFunctionName();
        // A missing namespace or function name puts a notice in the namespace and blanks the name.
        // Below, a missing file name or function line puts a notice in functionPath and blanks the
        // line.
        if (StringUtils.isEmpty(functionNameSpace) || StringUtils.isEmpty(functionName)) {
          dto.setFunctionNameSpace("暂未查询到汇聚点来源信息");

          dto.setFunctionName("");
        }
        //检查行号(functionLine)
        String fileName = dto.getFileName();
        String functionLine = dto.getFunctionLine();
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(functionLine)) {
          dto.setFunctionPath("暂未查询到文件来源信息");

          dto.setFunctionLine("");
        }

      }
    }
    //  获取各缺陷等级的数量
    map.put("mapSize", mapSize);
    //  获取Task中详细数据
    List<TaskDataDto> taskInfos = issueDetailMapper.getTaskDataByTaskId(taskId);
    //  遍历并填充 数据
    getValue(taskInfos, map);

    // 查询缺陷类型和缺陷数量 与 各缺陷类型各缺陷等级数量
    List<IssueCategoryDto> issueCategoryDtos = issueDetailMapper.getIssueTypeListByTaskId(taskId);
    List<IssueCategoryDto> typeInfosSeverity = issueDetailMapper.getIssueTypeListByTaskId2(taskId);
    // 遍历添加值
    for (IssueCategoryDto typeInfo : issueCategoryDtos) {
      // T1 to T4 hold the category's counts for severities 1 to 4. They are reset to 0, then
      // filled from matching rows of the second query: rows (X,1,3) and (X,4,2) give T1=3, T2=0,
      // T3=0, T4=2 for X. A later row with the same category and severity overwrites an earlier
      // one.
      typeInfo.setT1(0);
      typeInfo.setT2(0);
      typeInfo.setT3(0);
      typeInfo.setT4(0);
      for (IssueCategoryDto issueCategoryDto : typeInfosSeverity) {
        if (typeInfo.getCategory().equals(issueCategoryDto.getCategory())) {
          if (issueCategoryDto.getSeverity() == 1) {
            typeInfo.setT1(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 2) {
            typeInfo.setT2(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 3) {
            typeInfo.setT3(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 4) {
            typeInfo.setT4(issueCategoryDto.getCount());
          }
        }
      }
    }
    // 放入MAP中
    map.put("t", issueCategoryDtos);
    // count is the single figure returned by getCountIssueCategory for the task.
    Integer countIssueCategory = issueDetailMapper.getCountIssueCategory(taskId);
    map.put("count", countIssueCategory);

    // 定义数据
    Map<String, Map<String, Integer>> newMapSize = new HashMap<>();
    // categoryMap and result are LinkedHashMaps, so their severity keys serialise in insertion
    // order: fatal, high, medium, low. The two count maps are plain HashMaps.
    Map<String, Map<String, IssueExportPdfDto>> categoryMap = new LinkedHashMap<>();
    Map<String, Integer> mapKeySize = new HashMap<>();
    Map<String, Map<String, List<IssueExportPdfDto>>> result = new LinkedHashMap<>();

    // fatal
    if (collect.containsKey("1")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("1");
      // Each severity block takes its rows out of collect and fills four maps. result goes title
      // to category to rows, categoryMap goes title to category to one row, newMapSize counts rows
      // per category, and mapKeySize holds the total. Two high rows of category S and one of X
      // give {S: 2, X: 1} and a total of 3.
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.FATAL.getTitle(), size);
      categoryMap.put(Severity.FATAL.getTitle(), issMap);
      result.put(Severity.FATAL.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.FATAL.getTitle(), remove.size());
    }
    // high
    if (collect.containsKey("2")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("2");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.HIGH.getTitle(), size);
      categoryMap.put(Severity.HIGH.getTitle(), issMap);
      result.put(Severity.HIGH.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.HIGH.getTitle(), remove.size());
    }
    // medium
    if (collect.containsKey("3")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("3");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.MEDIUM.getTitle(), size);
      categoryMap.put(Severity.MEDIUM.getTitle(), issMap);
      result.put(Severity.MEDIUM.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.MEDIUM.getTitle(), remove.size());
    }
    // low
    if (collect.containsKey("4")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("4");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.LOW.getTitle(), size);
      categoryMap.put(Severity.LOW.getTitle(), issMap);
      result.put(Severity.LOW.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.LOW.getTitle(), remove.size());
    }
    //  添加数据
    map.put("newMapSize", newMapSize);
    map.put("collect", result);
    map.put("mapKeySize", mapKeySize);
    map.put("categoryMap", categoryMap);

    Object projectName = map.get("projectName");
    Object versionName = map.get("versionName");
    Object lastTime = map.get("lastTime");
    ObjectMapper objectMapper = new ObjectMapper();
    // All files for a run live in reportLocation/taskId/versionName/ and are named after the task
    // id. versionName comes from getValue's copy of the task data, so a null value gives the
    // segment 'null'. Repeated exports of a task reuse the same paths.
    File jsonFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".json");
    File parentDir = jsonFile.getParentFile();
    if (!parentDir.exists()) {
      parentDir.mkdirs();
    }
    File htmlFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".html");
    // The HTML file is created empty first so that its path exists before the generator runs;
    // createNewFile leaves an existing file as it is.
    htmlFile.createNewFile();
    // The JSON has a single top-level key, contextMap, that wraps everything gathered above.
    objectMapper.writeValue(jsonFile, Map.of("contextMap", map));
    // cmd is a space-joined text form of the command, used only for the log line. The process gets
    // the argument array from reportCommand, so a path containing spaces stays one argument.
    String cmd = command + " " + jsonFile.getAbsolutePath() + " " + htmlFile.getAbsolutePath() + " " + commandEJs + " " + commandJs;
    // waitFor blocks the request thread until the generator exits. The response then streams
    // whatever the HTML file holds.
    Process process = Runtime.getRuntime().exec(reportCommand(jsonFile.getAbsolutePath(), htmlFile.getAbsolutePath()));
    process.waitFor();
    process.destroy();
    this.LOGGER.info("执行的命令 " + cmd);
    response.setCharacterEncoding("utf-8");
    response.setContentType("application/msword");
    // The download name is the project name, then the version name, then .html, URL-encoded as
    // UTF-8.
    response.setHeader("Content-Disposition", "attachment;filename=".concat(String.valueOf(URLEncoder.encode(projectName.toString() + versionName.toString() + ".html", "UTF-8"))));
    FileInputStream fis = new FileInputStream(htmlFile);
    OutputStream os = response.getOutputStream();
    IOUtils.copy(fis, os);
    fis.close();
    os.close();
  }

  /**
   * Shares its context building with exportIssueHtmlReport. It creates empty .docx and .html
   * files, runs the generator with the extra flag -d, and streams the .docx.
   */
  @Override
  public void exportIssueWordReport(Integer taskId, HttpServletResponse response) throws Exception {
    Map<String, Object> map = new HashMap<>();
    // 设置当前时间
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String curTime = sdf.format(date);
    map.put("curTime", curTime);
    //  查询所有的缺陷记录
    List<IssueExportPdfDto> infos = issueDetailMapper.getIssueDataByTaskId(taskId);
    //  根据 category 去重
    List<IssueExportPdfDto> infoDto = ListUtil.removeRepeat(infos, "category");
    //  遍历并建立MAP
    Map<String, IssueExportPdfDto> infoMap = new HashMap<>();
    for (IssueExportPdfDto dto : infoDto) {
      infoMap.put(dto.getCategory(), dto);
    }
    map.put("infoDto", infoMap);

    for (IssueExportPdfDto info : infoDto) {
      if (StringUtils.isEmpty(info.getTips())) {
        info.setTips("暂无其他建议");
      }
      if (StringUtils.isNotEmpty(info.getTips())) {
        info.setTips(info.getTips().replace("Fortify Static Code Analyzer（Fortify 静态代码分析器）", "codeX代码分析器"));
        info.setTips(info.getTips().replaceAll("\\d. Fortify RTA adds protection against this category.", ""));
      }
    }
    List<IssueExportPdfDto> codeDetail = issueDetailMapper.getCodeDetail(taskId);

    // collect.get(key) returns the live group lists, so the title conversion below changes the
    // same objects that are later moved into result and categoryMap.
    Map<String, List<IssueExportPdfDto>> collect = codeDetail.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getSeverity));
    Map<String, Integer> mapSize = new HashMap<>();
    for (String key : collect.keySet()) {
      List<IssueExportPdfDto> exportPdfDtos = collect.get(key);
      mapSize.put(key, exportPdfDtos.size());
      for (IssueExportPdfDto dto : exportPdfDtos) {
        Severity friority = Severity.ofCode(dto.getFriority());
        dto.setFriority(friority.getTitle());
        Severity severity = Severity.ofCode(dto.getSeverity());
        dto.setSeverity(severity.getTitle());

        String path = dto.getPath();
        //fileNameLine        fileName:line
        String line = dto.getPath() + ":" + dto.getLine();
        //fileNameLine        fileName:lineNumber
        String lineNumber = dto.getFileName() + ":" + dto.getLineNumber();
        // An empty path forces '--' even when file name and line number are present.
        if (line.equals(lineNumber) || StringUtils.isEmpty(dto.getPath())) {
          dto.setFileNameLine("--");
        } else {
          dto.setFileNameLine(line);
        }

        // 检查路径(path)
        if (StringUtils.isEmpty(path)) {
          dto.setPath("未查到汇聚点来源");
        }
        //检查函数信息(functionNameSpace)
        String functionNameSpace = dto.getFunctionNameSpace();
        String functionName = dto.getFunctionName();
        if (StringUtils.isEmpty(functionNameSpace) || StringUtils.isEmpty(functionName)) {
          dto.setFunctionNameSpace("暂未查询到汇聚点来源信息");

          dto.setFunctionName("");
        }
        //检查行号(functionLine)
        String fileName = dto.getFileName();
        String functionLine = dto.getFunctionLine();
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(functionLine)) {
          dto.setFunctionPath("暂未查询到文件来源信息");

          dto.setFunctionLine("");
        }

      }
    }
    //  获取各缺陷等级的数量
    map.put("mapSize", mapSize);
    //  获取Task中详细数据
    List<TaskDataDto> taskInfos = issueDetailMapper.getTaskDataByTaskId(taskId);
    //  遍历并填充 数据
    getValue(taskInfos, map);

    // 查询缺陷类型和缺陷数量 与 各缺陷类型各缺陷等级数量
    List<IssueCategoryDto> issueCategoryDtos = issueDetailMapper.getIssueTypeListByTaskId(taskId);
    List<IssueCategoryDto> typeInfosSeverity = issueDetailMapper.getIssueTypeListByTaskId2(taskId);
    // 遍历添加值
    for (IssueCategoryDto typeInfo : issueCategoryDtos) {
      typeInfo.setT1(0);
      typeInfo.setT2(0);
      typeInfo.setT3(0);
      typeInfo.setT4(0);
      for (IssueCategoryDto issueCategoryDto : typeInfosSeverity) {
        // Categories are matched with case-sensitive equals, so a spelling difference between the
        // two queries leaves that category's T values at 0.
        if (typeInfo.getCategory().equals(issueCategoryDto.getCategory())) {
          if (issueCategoryDto.getSeverity() == 1) {
            typeInfo.setT1(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 2) {
            typeInfo.setT2(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 3) {
            typeInfo.setT3(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 4) {
            typeInfo.setT4(issueCategoryDto.getCount());
          }
        }
      }
    }
    // 放入MAP中
    map.put("t", issueCategoryDtos);
    Integer countIssueCategory = issueDetailMapper.getCountIssueCategory(taskId);
    map.put("count", countIssueCategory);

    // 定义数据
    Map<String, Map<String, Integer>> newMapSize = new HashMap<>();
    Map<String, Map<String, IssueExportPdfDto>> categoryMap = new LinkedHashMap<>();
    Map<String, Integer> mapKeySize = new HashMap<>();
    // Only severity codes '1' to '4' are moved into result below. Rows under any other code stay
    // in collect and are left out of the report.
    Map<String, Map<String, List<IssueExportPdfDto>>> result = new LinkedHashMap<>();

    // fatal
    if (collect.containsKey("1")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("1");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.FATAL.getTitle(), size);
      categoryMap.put(Severity.FATAL.getTitle(), issMap);
      result.put(Severity.FATAL.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.FATAL.getTitle(),remove.size());
    }
    // high
    if (collect.containsKey("2")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("2");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.HIGH.getTitle(), size);
      categoryMap.put(Severity.HIGH.getTitle(), issMap);
      result.put(Severity.HIGH.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.HIGH.getTitle(),remove.size());
    }
    // medium
    if (collect.containsKey("3")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("3");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.MEDIUM.getTitle(), size);
      categoryMap.put(Severity.MEDIUM.getTitle(), issMap);
      result.put(Severity.MEDIUM.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.MEDIUM.getTitle(),remove.size());
    }
    // low
    if (collect.containsKey("4")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("4");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.LOW.getTitle(), size);
      categoryMap.put(Severity.LOW.getTitle(), issMap);
      result.put(Severity.LOW.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.LOW.getTitle(),remove.size());
    }
    //  添加数据
    map.put("newMapSize", newMapSize);
    map.put("collect", result);
    map.put("mapKeySize",mapKeySize);
    map.put("categoryMap", categoryMap);

    // 导出
    Object projectName = map.get("projectName");
    Object versionName = map.get("versionName");
    ObjectMapper objectMapper = new ObjectMapper();
    File jsonFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".json");
    File parentDir = jsonFile.getParentFile();
    if (!parentDir.exists()) {
      parentDir.mkdirs();
    }
    // Both files are created empty. The generator receives the HTML path plus -d, and the response
    // streams the .docx at the same base name.
    File wordFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".docx");
    File htmlFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".html");
    wordFile.createNewFile();
    htmlFile.createNewFile();
    objectMapper.writeValue(jsonFile, Map.of("contextMap", map));
    String cmd = command + " "+ jsonFile+" "+ htmlFile +" "+commandEJs + " "+commandJs+" -d";
    // Argument order: the configured command words, the JSON path, the HTML path, the commandEJs
    // words, the commandJs words, then -d.
    Process process = Runtime.getRuntime().exec(reportCommand(jsonFile.toString(), htmlFile.toString(), "-d"));
    process.waitFor();
    process.destroy();
    this.LOGGER.info("执行的node命令 "+cmd);
    response.setCharacterEncoding("utf-8");
    response.setContentType("application/msword");
    // Names the download after project and version with a .docx suffix, URL-encoded as UTF-8.
    response.setHeader("Content-Disposition", "attachment;filename=".concat(String.valueOf(URLEncoder.encode(projectName.toString() + versionName.toString() + ".docx", "UTF-8"))));
    FileInputStream fis = new FileInputStream(wordFile);
    OutputStream os = response.getOutputStream();
    IOUtils.copy(fis, os);
    fis.close();
    os.close();
  }

  /**
   * Shares its context building with exportIssueHtmlReport. It creates empty .html and .pdf files,
   * runs the generator with -p, and streams the .pdf.
   */
  @Override
  public void exportIssuePdfReport(Integer taskId, HttpServletResponse response) throws Exception {
    Map<String, Object> map = new HashMap<>();
    // 设置当前时间
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String curTime = sdf.format(date);
    map.put("curTime", curTime);
    //  查询所有的缺陷记录
    List<IssueExportPdfDto> infos = issueDetailMapper.getIssueDataByTaskId(taskId);
    //  根据 category 去重
    List<IssueExportPdfDto> infoDto = ListUtil.removeRepeat(infos, "category");
    //  遍历并建立MAP
    Map<String, IssueExportPdfDto> infoMap = new HashMap<>();
    for (IssueExportPdfDto dto : infoDto) {
      infoMap.put(dto.getCategory(), dto);
    }
    map.put("infoDto", infoMap);

    for (IssueExportPdfDto info : infoDto) {
      if (StringUtils.isEmpty(info.getTips())) {
        info.setTips("暂无其他建议");
      }
      if (StringUtils.isNotEmpty(info.getTips())) {
        info.setTips(info.getTips().replace("Fortify Static Code Analyzer（Fortify 静态代码分析器）", "codeX代码分析器"));
        info.setTips(info.getTips().replaceAll("\\d. Fortify RTA adds protection against this category.", ""));
      }
    }
    List<IssueExportPdfDto> codeDetail = issueDetailMapper.getCodeDetail(taskId);

    // A row whose severity is null makes groupingBy throw NullPointerException, which ends the
    // export before any file is written.
    Map<String, List<IssueExportPdfDto>> collect = codeDetail.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getSeverity));
    Map<String, Integer> mapSize = new HashMap<>();
    for (String key : collect.keySet()) {
      List<IssueExportPdfDto> exportPdfDtos = collect.get(key);
      mapSize.put(key, exportPdfDtos.size());
      for (IssueExportPdfDto dto : exportPdfDtos) {
        // friority is converted from each row's own code, which may differ from the severity the
        // row is grouped under.
        Severity friority = Severity.ofCode(dto.getFriority());
        dto.setFriority(friority.getTitle());
        Severity severity = Severity.ofCode(dto.getSeverity());
        dto.setSeverity(severity.getTitle());

        String path = dto.getPath();
        //fileNameLine        fileName:line
        String line = dto.getPath() + ":" + dto.getLine();
        //fileNameLine        fileName:lineNumber
        String lineNumber = dto.getFileName() + ":" + dto.getLineNumber();
        if (line.equals(lineNumber) || StringUtils.isEmpty(dto.getPath())) {
          dto.setFileNameLine("--");
        } else {
          dto.setFileNameLine(line);
        }

        // 检查路径(path)
        if (StringUtils.isEmpty(path)) {
          dto.setPath("未查到汇聚点来源");
        }
        //检查函数信息(functionNameSpace)
        String functionNameSpace = dto.getFunctionNameSpace();
        String functionName = dto.getFunctionName();
        if (StringUtils.isEmpty(functionNameSpace) || StringUtils.isEmpty(functionName)) {
          dto.setFunctionNameSpace("暂未查询到汇聚点来源信息");

          dto.setFunctionName("");
        }
        //检查行号(functionLine)
        String fileName = dto.getFileName();
        String functionLine = dto.getFunctionLine();
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(functionLine)) {
          dto.setFunctionPath("暂未查询到文件来源信息");

          dto.setFunctionLine("");
        }

      }
    }
    //  获取各缺陷等级的数量
    map.put("mapSize", mapSize);
    //  获取Task中详细数据
    List<TaskDataDto> taskInfos = issueDetailMapper.getTaskDataByTaskId(taskId);
    //  遍历并填充 数据
    getValue(taskInfos, map);

    // 查询缺陷类型和缺陷数量 与 各缺陷类型各缺陷等级数量
    List<IssueCategoryDto> issueCategoryDtos = issueDetailMapper.getIssueTypeListByTaskId(taskId);
    List<IssueCategoryDto> typeInfosSeverity = issueDetailMapper.getIssueTypeListByTaskId2(taskId);
    // 遍历添加值
    for (IssueCategoryDto typeInfo : issueCategoryDtos) {
      typeInfo.setT1(0);
      typeInfo.setT2(0);
      typeInfo.setT3(0);
      typeInfo.setT4(0);
      // When a category has no row in the second query, all four of its T values stay at 0.
      for (IssueCategoryDto issueCategoryDto : typeInfosSeverity) {
        if (typeInfo.getCategory().equals(issueCategoryDto.getCategory())) {
          if (issueCategoryDto.getSeverity() == 1) {
            typeInfo.setT1(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 2) {
            typeInfo.setT2(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 3) {
            typeInfo.setT3(issueCategoryDto.getCount());
            continue;
          } else if (issueCategoryDto.getSeverity() == 4) {
            typeInfo.setT4(issueCategoryDto.getCount());
          }
        }
      }
    }
    // 放入MAP中
    map.put("t", issueCategoryDtos);
    Integer countIssueCategory = issueDetailMapper.getCountIssueCategory(taskId);
    map.put("count", countIssueCategory);

    // 定义数据
    Map<String, Map<String, Integer>> newMapSize = new HashMap<>();
    Map<String, Map<String, IssueExportPdfDto>> categoryMap = new LinkedHashMap<>();
    Map<String, Integer> mapKeySize = new HashMap<>();
    // mapKeySize gives each present severity title its total row count, for example 3 when a title
    // has three rows across all categories.
    Map<String, Map<String, List<IssueExportPdfDto>>> result = new LinkedHashMap<>();

    // fatal
    if (collect.containsKey("1")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("1");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.FATAL.getTitle(), size);
      categoryMap.put(Severity.FATAL.getTitle(), issMap);
      result.put(Severity.FATAL.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.FATAL.getTitle(),remove.size());
    }
    // high
    if (collect.containsKey("2")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("2");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.HIGH.getTitle(), size);
      categoryMap.put(Severity.HIGH.getTitle(), issMap);
      result.put(Severity.HIGH.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.HIGH.getTitle(),remove.size());
    }
    // medium
    if (collect.containsKey("3")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("3");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.MEDIUM.getTitle(), size);
      categoryMap.put(Severity.MEDIUM.getTitle(), issMap);
      result.put(Severity.MEDIUM.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.MEDIUM.getTitle(),remove.size());
    }
    // low
    if (collect.containsKey("4")) {
      //  最小粒度   根据severity和category的分组
      List<IssueExportPdfDto> remove = collect.remove("4");
      Map<String, List<IssueExportPdfDto>> newCategoryMap = remove.stream().collect(Collectors.groupingBy(IssueExportPdfDto::getCategory));
      List<IssueExportPdfDto> newCategoryList = ListUtil.removeRepeat(remove, "category");
      Map<String, IssueExportPdfDto> issMap = new HashMap<>();
      // 遍历时包含某一种缺陷的详细信息
      for (IssueExportPdfDto dto : newCategoryList) {
        issMap.put(dto.getCategory(), dto);
      }
      Set<Map.Entry<String, List<IssueExportPdfDto>>> entries = newCategoryMap.entrySet();
      Map<String, Integer> size = new HashMap<>();
      for (Map.Entry<String, List<IssueExportPdfDto>> entry : entries) {
        size.put(entry.getKey(), entry.getValue().size());
      }
      newMapSize.put(Severity.LOW.getTitle(), size);
      categoryMap.put(Severity.LOW.getTitle(), issMap);
      result.put(Severity.LOW.getTitle(), newCategoryMap);
      mapKeySize.put(Severity.LOW.getTitle(),remove.size());
    }
    //  添加数据
    map.put("newMapSize", newMapSize);
    map.put("collect", result);
    map.put("mapKeySize",mapKeySize);
    map.put("categoryMap", categoryMap);

    Object projectName = map.get("projectName");
    Object versionName = map.get("versionName");
    ObjectMapper objectMapper = new ObjectMapper();
    File jsonFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".json");
    File parentDir = jsonFile.getParentFile();
    if (!parentDir.exists()) {
      parentDir.mkdirs();
    }
    File htmlFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".html");
    // The generator receives the HTML path plus -p, and the .pdf at the same base name is what
    // gets streamed back.
    File pdfFile = new File(reportLocation + "//" + taskId + "//" + versionName + "//" + taskId + ".pdf");
    htmlFile.createNewFile();
    pdfFile.createNewFile();
    objectMapper.writeValue(jsonFile, Map.of("contextMap", map));
    String cmd = command + " "+ jsonFile+" "+ htmlFile +" "+commandEJs + " "+commandJs+" -p";
    // Argument order: the configured command words, the JSON path, the HTML path, the commandEJs
    // words, the commandJs words, then -p.
    Process process = Runtime.getRuntime().exec(reportCommand(jsonFile.toString(), htmlFile.toString(), "-p"));
    process.waitFor();
    process.destroy();
    this.LOGGER.info("执行的node命令 "+cmd);
    response.setCharacterEncoding("utf-8");
    response.setContentType("application/msword");
    response.setHeader("Content-Disposition", "attachment;filename=".concat(String.valueOf(URLEncoder.encode(projectName.toString() + versionName.toString() + ".pdf", "UTF-8"))));
    // The PDF is copied into the response, and both streams are closed by hand afterwards.
    FileInputStream fis = new FileInputStream(pdfFile);
    OutputStream os = response.getOutputStream();
    IOUtils.copy(fis, os);
    fis.close();
    os.close();

  }

  // Configured command parts are split on whitespace; report file paths stay single arguments
  private String[] reportCommand(String jsonArg, String htmlArg, String... flags) {
    // StringUtils.split without a separator splits on whitespace and drops empty tokens, so 'x  y'
    // gives [x, y]. With command 'x y', commandEJs 'e', commandJs 'j' and flag -p, the array is
    // [x, y, json, html, e, j, -p].
    List<String> parts = new ArrayList<>(Arrays.asList(StringUtils.split(command)));
    parts.add(jsonArg);
    parts.add(htmlArg);
    parts.addAll(Arrays.asList(StringUtils.split(commandEJs)));
    parts.addAll(Arrays.asList(StringUtils.split(commandJs)));
    parts.addAll(Arrays.asList(flags));
    return parts.toArray(new String[0]);
  }

  /**
   * Copies every field declared on each object into map under the field's name, read through its
   * JavaBean getter. Later objects overwrite earlier ones that have the same field names, so with
   * several rows the last one wins. Fields whose name contains serialversionuid in any case are
   * skipped.
   */
  private void getValue(List<? extends Object> lists, Map<String, Object> map) throws IntrospectionException, InvocationTargetException, IllegalAccessException {
    for (Object obj : lists) {
      Class<?> clazz = obj.getClass();
      // getDeclaredFields returns only the object's own class fields, so inherited fields never
      // reach the map.
      Field[] fields = clazz.getDeclaredFields();
      for (Field field : fields) {
        if (!field.getName().toLowerCase().contains("SerialVersionUID".toLowerCase())) {
          // PropertyDescriptor(name, class) needs both a getter (getX or isX) and a setter.
          // Without them it throws IntrospectionException, which ends the export.
          PropertyDescriptor propertyDescriptor = new PropertyDescriptor(field.getName(), clazz);
          Method readMethod = propertyDescriptor.getReadMethod();
          Object res = readMethod.invoke(obj);
          // A null value is stored as the text 'null', so the map never holds null for these keys.
          if (res == null) {
            res = "null";
          }

          // Only a Date-typed field named lastTime is formatted, as yyyy-MM-dd HH:mm:ss; other
          // dates are stored as Date objects.
          if ("lastTime".equals(field.getName()) && res instanceof Date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            res = sdf.format((Date) res);
          }
          map.put(field.getName(), res);
        }
      }
    }
  }

  /**
   * Lists the notification events for tasks in a fixed order: scan, finish, fail,
   * high-vulnerability and specific-vulnerability. The high event offers critical, high, medium
   * and low. The specific event offers the 'title' of every category from categoryMapper.findAll,
   * and the returned list is immutable.
   */
  @Override
  public List<NotifyEventItem> events () {
    NotifyEventItem vulnHighEvent = NotifyEventItem.of(NotifyEvent.VULNERABILITY_HIGH_EVENT);
    vulnHighEvent.setOptions(List.of("critical","high","medium","low"));
    NotifyEventItem vulnSpecEvent = NotifyEventItem.of(NotifyEvent.VULNERABILITY_SPECIFIC_EVENT);
    vulnSpecEvent.setOptions(categoryMapper.findAll().stream().map(o -> o.get("title")).collect(Collectors.toList()));
    return List.of(NotifyEventItem.of(NotifyEvent.TASK_SCAN_EVENT), NotifyEventItem.of(NotifyEvent.TASK_SCAN_FINISH), NotifyEventItem.of(NotifyEvent.TASK_SCAN_FAIL), vulnHighEvent, vulnSpecEvent);
  }
}
