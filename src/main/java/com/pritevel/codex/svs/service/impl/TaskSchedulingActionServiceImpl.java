/*
 * Runs static-analysis scan jobs for scheduled tasks and tracks their state. start loads the
 * scheduling record and its operation and task, checks rule files and agent labels, fetches Git or
 * SVN source into a fresh directory, zips it, builds an Option and submits it to a chosen agent as
 * a job tagged with the operation id. Each failure goes through recordOperationFail, which marks
 * the task and operation failed, writes the message to the operation log and sets the scheduling
 * status to 4. The new checkout's relative paths are saved on the task row before getOption runs,
 * because includeFileForIncremental reads them back from the database to compute changed files.
 * stop asks an executor machine over HTTP to halt a pipeline, and onFinish handles agent job
 * completion by matching the tag prefix, marking errors and storing the job log.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson2.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.pritevel.codex.plugin.ExecuteParam;
import com.pritevel.codex.plugin.Option;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.config.exception.FetchSourceCodeException;
import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.OperationLog;
import com.pritevel.codex.svs.entity.SalveMachine;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.enums.TaskEnum;
import com.pritevel.codex.svs.mapper.OperationLogMapper;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.PolicyCategoryMapper;
import com.pritevel.codex.svs.mapper.RuleEditorMapper;
import com.pritevel.codex.svs.mapper.SalveMachineMapper;
import com.pritevel.codex.svs.mapper.StrategyMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.repository.GitConfigRepository;
import com.pritevel.codex.svs.service.CodeAnalyzer;
import com.pritevel.codex.svs.service.OperationLogService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.utils.SplitUtils;
import com.pritevel.codex.svs.utils.vcutil.git.LocalGitContext;
import com.pritevel.nbx.agent.model.AgentJobResult;
import com.pritevel.nbx.agent.server.balancer.LoadBalancer;
import com.pritevel.nbx.agent.server.customizer.OnAgentJobFinish;
import com.pritevel.nbx.agent.server.dto.AgentJobLogResponse;
import com.pritevel.nbx.agent.server.dto.JobSubmitContext;
import com.pritevel.nbx.agent.server.entity.Agent;
import com.pritevel.nbx.agent.server.entity.AgentJob;
import com.pritevel.nbx.agent.server.service.AgentService;
import com.pritevel.nbx.common.error.ServerErrorException;
import com.pritevel.nbx.common.error.UnauthorizedException;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.jgit.model.DiffFiles;
import com.pritevel.nbx.intg.jgit.model.RepoPullResult;
import com.pritevel.nbx.intg.jgit.model.fetch.FileFetchLocation;
import com.pritevel.nbx.intg.jgit.model.fetch.GitFileFetchLocation;
import com.pritevel.nbx.intg.jgit.model.fetch.SVNFileFetchLocation;
import com.pritevel.nbx.intg.jgit.utils.BaseSvnClientUtil;
import com.pritevel.nbx.intg.vcs.error.GitClientException;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;
import com.pritevel.nbx.taskscheduling.service.TaskSchedulingActionService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Serves both the scheduling actions and the agent job-finish hook; the tag written in start is
 * the only link onFinish uses to find the operation again. Calls through the Spring proxy run each
 * public method in a transaction, so the row updates made in one call commit or roll back
 * together.
 */
@Service
@Transactional
public class TaskSchedulingActionServiceImpl implements TaskSchedulingActionService, OnAgentJobFinish {

    private final Logger LOGGER = LoggerFactory.getLogger(TaskSchedulingActionServiceImpl.class);

    @Resource
    private TaskMapper taskMapper;
    @Resource
    private OperationMapper operationMapper;
    @Resource
    private OperationLogMapper operationLogMapper;
    @Resource
    private SalveMachineMapper salveMachineMapper;
    @Resource
    private StrategyMapper strategyMapper;
    @Resource
    private PolicyCategoryMapper policyCategoryMapper;
    @Resource
    private RuleEditorMapper ruleEditorMapper;
    @Resource
    private TaskSchedulingRepository taskSchedulingRepository;
    @Resource
    private GitConfigRepository gitConfigRepository;
    @Resource
    private CodeAnalyzer codeAnalyzer;

    /**
     * Root of on-disk data: rules are read from rules/rules and rules/VERSION under it, and
     * checkouts live under source-code.
     */
    @Value("${codex.data}")
    private String dataDir;

    /**
     * Passed unchanged into every Option as the container label.
     */
    @Value("${codex.agent.container-label}")
    private String containerLabel;

    /**
     * Boxed, so it may be null; getOption treats null the same as false.
     */
    @Value("${codex.container-mode}")
    private Boolean containerMode;

    /**
     * Job tags are this prefix plus the operation id, for example "codex-job@42"; onFinish strips
     * the prefix and parses the rest as a Long.
     */
    public static final String CODEX_JOB_TAG_PREFIX = "codex-job@";
    @Resource
    private AgentService agentService;
    @Resource
    private LoadBalancer loadBalancer;
    @Resource
    private ObjectMapper objectMapper;
    @Resource
    private OperationLogService operationLogService;

    @Resource
    private AgentPluginHelper agentPluginHelper;
    @Resource
    private OperationService operationService;

    /**
     * Starts one scheduled run. Early returns before the try skip both the finally block and the
     * async analysis; returns inside the try still run the finally block, which saves the task and
     * operation again, but also skip the analysis call at the end.
     */
    @Override
    public void start(Long id) {
        // The scheduling record's task column holds JSON text whose operationId field is a string,
        // such as "15", parsed here to 15; a non-numeric value throws before any status is
        // written.
        TaskScheduling taskScheduling = taskSchedulingRepository.findById(id).orElse(null);
        assert taskScheduling != null;
        JSONObject taskJson = JSONObject.parseObject(taskScheduling.getTask());
        Integer operationId = Integer.parseInt(taskJson.getString("operationId"));

        // Status 2 is written before any check, so every later failure path overwrites it with 4
        // through recordOperationFail.
        taskSchedulingRepository.updateStatusById(id, (byte) 2);

        String tenantId = taskScheduling.getTenantId();

        // The map lookups are tenant-filtered and feed the job options, while the entity lookups
        // below are what get updated and saved.
        Map<String, Object> operation = operationMapper.findById(operationId, tenantId, true);
        Map<String, Object> task = taskMapper.findById(MapUtils.getInteger(operation, "taskId"), tenantId, true);

        Operation updateOperation = operationMapper.selectById(operationId);
        Task updateTask = updateOperation == null ? null : taskMapper.selectById(updateOperation.getTaskId());
        // Finds or creates the log row for this operation; every failure message below is written
        // into this same row.
        OperationLog operationLog = initOperationLog(operationId, tenantId);

        // The entity lookups above run before this null check. If the operation id does not exist,
        // selectById returns null, the task entity lookup is skipped, and the failure is recorded here.
        if (ObjectUtils.anyNull(operation, task)) {
            recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：找不到该任务作业信息", id);
            LOGGER.error("执行失败，找不到该任务作业信息！作业ID：{}", operationId);
            return;
        }

        // Both the rules file and its VERSION file must exist; the VERSION contents are later sent
        // to the agent as ruleVersion.
        Path rules = Path.of(dataDir).resolve("rules").resolve("rules");
        Path ruleVersion = Path.of(dataDir).resolve("rules").resolve("VERSION");

        if (!rules.toFile().exists() || !ruleVersion.toFile().exists()) {
            recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：没有规则文件", id);
            LOGGER.error("执行失败：没有规则文件");
            return;
        }

        LOGGER.info("开始执行作业！作业编号：{}", updateOperation.getName());
        try {

            // Checked inside the try, so this return still runs the finally block and re-saves the
            // task and operation rows.
            if (Strings.isBlank(MapUtils.getString(task, "salveLabels"))) {
                recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：请选择执行机标签", id);
                LOGGER.error("请选择执行机标签");
                return;
            }

            // A blank plugin id throws here and lands in the generic catch, which records "执行失败："
            // plus this message.
            String pluginId = agentPluginHelper.parsePluginId();
            if (StringUtils.isBlank(pluginId)) {
                throw new RuntimeException("无法正确解析PluginId,请检查插件配置");
            }
            List<Agent> agentList = agentService.findAll();
            if (ObjectUtils.isEmpty(agentList)) {
                recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：没有可用的执行机", id);
                LOGGER.error("执行失败，没有可用的执行机");
                return;
            }

            // Each agent's serverLabel is split on commas and must contain the task's salveLabels
            // value exactly, without trimming: labels "linux,java" match salveLabels "java" but
            // not "java " or "linux,java". A repeated label such as "a,a" makes Set.of throw,
            // which the generic catch records as a failure.
            agentList = agentList.stream()
                .filter(agent -> Objects.nonNull(agent.getServerLabel()))
                .filter(agent -> Set.of(agent.getServerLabel()
                                            .split(","))
                                   .contains(MapUtils.getString(task, "salveLabels")))
                .collect(Collectors.toList());
            // The balancer chooses among the filtered agents only; an empty result records a
            // failure that names the requested label.
            Optional<Agent> agentOpt = loadBalancer.select(agentList);
            if (agentOpt.isEmpty()) {
                recordOperationFail(updateTask, updateOperation, operationLog,
                                    "执行失败：没有找到标签为" + MapUtils.getString(task, "salveLabels")
                                    + "的执行机", id);
                LOGGER.error("执行失败！没有找到标签为{}的执行机！作业编号：{}",
                             MapUtils.getString(task, "salveLabels"),
                             updateOperation.getName()
                            );
                return;
            }
            Agent agent = agentOpt.get();
            GitConfig gitConfig = null;
            // Only Git-type and SVN tasks fetch source; other types keep the fileUrl already on
            // the task. An unknown type name makes valueOf throw, and that error, like any fetch
            // or zip error, is rethrown as FetchSourceCodeException and recorded by the generic
            // catch.
            try {
                if (Task.CodeBaseType.valueOf(updateTask.getCodeBaseType())
                        .isGit() || Task.CodeBaseType.SVN.toString()
                        .equalsIgnoreCase(updateTask.getCodeBaseType())) {
                    gitConfig = initGitConfig(updateTask);
                    initSourceCode(updateTask, updateOperation, gitConfig);
                    // The new checkout's paths are stored now: the incremental diff reads the task row.
                    taskMapper.updateById(updateTask);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                throw new FetchSourceCodeException(e.getMessage());
            }
            // The map is enriched with the new checkout location, the chosen agent's host and port
            // and the tenant; the original project name moves to itemFullName before projectName
            // is replaced by Common.getFullSpell's result.
            task.put("fileUrl", updateTask.getFileUrl());
            task.put("port", agent.getPort());
            task.put("tenantId", tenantId);
            task.put("ip", agent.getHost());
            updateOperation.setAgentId(agent.getId());
            task.put("itemFullName", MapUtils.getString(task, "projectName"));
            task.put("projectName", Common.getFullSpell(MapUtils.getString(task, "projectName")));
            task.put("operationId", operationId);
            // The whole VERSION file is read as is, including any trailing newline.
            task.put("ruleVersion", Files.readString(ruleVersion));

            Option option = new Option();
            // Fills the option from the enriched map and the stored task row; for incremental runs
            // it also sets commit hashes and messages on updateOperation.
            getOption(task, updateOperation, option, gitConfig);
            // getPolicies is only reached with a non-null id here, so its own null branch never
            // fires from this call.
            Long policyId = MapUtils.getLong(task, "policyId");
            if (policyId != null) {
                option.setStrategy(getPolicies(policyId));
            }
            LOGGER.info("开始进行构建");
            // The job body is this parameter object serialized to JSON by Jackson; the tag carries
            // the operation id so onFinish can find the operation later.
            ExecuteParam executeParam = new ExecuteParam();
            executeParam.setOperationId(updateOperation.getId());
            executeParam.setOperationCode(updateOperation.getName());
            executeParam.setTaskSchedulingId(id);
            executeParam.setOption(option);
            AgentJob agentJob = agentService.submitJob(new JobSubmitContext().setAgentId(agent.getId())
                                                                             .setPluginId(pluginId)
                                                                             .setBody(objectMapper.writeValueAsString(
                                                                                 executeParam))
                                                                             .setTag(CODEX_JOB_TAG_PREFIX
                                                                                     + updateOperation.getId()));
            // The start time is kept from the first run, so reruns of the same operation do not
            // reset it.
            updateOperation.setAgentJobId(agentJob.getId());
            if (updateOperation.getStartTime() == null) {
                updateOperation.setStartTime(new Date());
            }
            updateOperation.setQualityStatus(null);
            updateTask.setLastQualityStatus(null);
            updateTask.setLastTime(new Date());
            operationLogMapper.updateById(operationLog);
            // The executor is the logged-in user when there is one; with no user, or when the
            // lookup throws UnauthorizedException, the operation's creator is used instead.
            try {
                if (SecurityUtils.getCurrentUserLogin().isPresent()) {
                    updateOperation.setExecutorLogin(SecurityUtils.getCurrentUserLoginOrException());
                } else {
                    updateOperation.setExecutorLogin(updateOperation.getCreateLogin());
                }
            } catch (UnauthorizedException e) {
                updateOperation.setExecutorLogin(updateOperation.getCreateLogin());
            }
        } catch (ResourceAccessException e) {
            recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：执行机通信失败", id);
            LOGGER.error("执行机通信失败，任务名称：{}。", MapUtils.getString(task, "name"), e);
        } catch (Exception e) {
            recordOperationFail(updateTask, updateOperation, operationLog, "执行失败：" + e.getMessage(), id);
            LOGGER.error("任务执行出现异常，任务名称：{}。作业编号：{}", MapUtils.getString(task, "name"), updateOperation.getName(), e);
        } finally {
            if (updateTask != null) {
                updateTask.setLastQualityStatus(null);
                updateTask.setLastTime(new Date());
                taskMapper.updateById(updateTask);
                updateOperation.setIncremental(updateTask.getIncremental());
            }
            updateOperation.setQualityStatus(null);
            operationMapper.updateById(updateOperation);
        }
        // Reached after a successful submit and also after any exception caught above, but not
        // after any of the early returns.
        codeAnalyzer.analyzeAsync(id, updateTask, updateOperation);
    }

    /**
     * Accepts a null task or operation and skips saving it, but the log row must be non-null;
     * start always passes the one from initOperationLog. The scheduling record ends at status 4.
     */
    private void recordOperationFail(Task updateTask, Operation updateOperation, OperationLog operationLog,
                                     String log, Long id) {
        if (updateTask != null) {
            updateTask.setLastStatus(OperationEnum.Status.FAILURE.code().byteValue());
            updateTask.setLastQualityStatus(null);
            updateTask.setLastTime(new Date());
            taskMapper.updateById(updateTask);
        }
        if (updateOperation != null) {
            updateOperation.setStatus(OperationEnum.Status.FAILURE.code().byteValue());
            updateOperation.setQualityStatus(null);
            updateOperation.setEndTime(new Date());
            operationMapper.updateById(updateOperation);
        }
        operationLog.setLog(log);
        operationLogMapper.updateById(operationLog);
        taskSchedulingRepository.updateStatusById(id, (byte) 4);
    }

    /**
     * Find-or-insert: a new row starts with no log text, and an existing row keeps its old text
     * until a failure overwrites it.
     */
    private OperationLog initOperationLog(Integer operationId, String tenantId) {
        OperationLog operationLog = operationLogMapper.findLogByOperationId(operationId);
        //没有日志记录则新增一条日志记录，如果已经存在则不用新增
        if (Objects.isNull(operationLog)) {
            operationLog = new OperationLog();
            operationLog.setTenantId(tenantId);
            operationLog.setOperationId(operationId);
            operationLogMapper.insert(operationLog);
        }
        return operationLog;
    }

    /**
     * Each run checks out into a new guid directory, source-code/<guid>/sourceCode, and zips it to
     * source-code/<guid>/sourceCode.zip. The order matters: fetch, zip, delete the previous run's
     * directory found through the old fileUrl, then store the new paths. Calling cleanSourceCode
     * after setFileUrl would delete the checkout just made.
     */
    private void initSourceCode(Task task, Operation updateOperation, GitConfig gitConfig) {
        String codeBaseType = task.getCodeBaseType();
        if (Task.CodeBaseType.valueOf(codeBaseType)
            .isFile()) {
            return;
        }
        LOGGER.warn("初始化任务源代码：【{} : {}】", task.getId(), task.getName());

        String guid = ProjectServiceImpl.getGuid();
        Path sourceRootDir = getSourceRootDir();
        Path sourceCodeDir = sourceRootDir.resolve(guid)
                                          .resolve("sourceCode");
        Path zipFile = sourceRootDir.resolve(guid)
                                    .resolve("sourceCode.zip");
        //删除源码文件
        if (Files.exists(sourceCodeDir)) {
            FileUtil.del(sourceCodeDir);
        }
        RepoPullResult pullResult;
        // Fetch errors are logged and rethrown as FetchSourceCodeException; an unsupported type
        // reaches the same path through the RuntimeException below.
        try {
            if (Task.CodeBaseType.valueOf(codeBaseType)
                .isGit()) {
                pullResult = fetchWithGit(task, gitConfig, sourceCodeDir);
            } else if (Task.CodeBaseType.SVN.toString()
                                            .equalsIgnoreCase(codeBaseType)) {
                pullResult = fetchWithSvn(task, gitConfig, sourceCodeDir);
            } else {
                throw new RuntimeException("不支持的源码类型:" + codeBaseType);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new FetchSourceCodeException(e.getMessage());
        }
        Path finalZipPath = compressSourceCode(sourceCodeDir, zipFile);
        cleanSourceCode(task);
        // With a null pull result the commit fields are left as they were, but the new file paths
        // are still stored.
        if (Objects.nonNull(pullResult)) {
            task.setCurrentCommitHash(pullResult.getCommitHash());
            updateOperation.setRightCommitHash(pullResult.getCommitHash());
            updateOperation.setRightCommitMessage(pullResult.getCommitMessage());
            updateOperation.setUrl(task.getUrl());
            updateOperation.setBranch(task.getBranch());
        }
        // Paths are stored relative to the source root: with root /data/source-code and zip
        // /data/source-code/ab12/sourceCode.zip the stored fileUrl is "ab12/sourceCode.zip".
        task.setFileUrl(getRelativePath(sourceRootDir, finalZipPath));
        task.setSourceCodeDir(getRelativePath(sourceRootDir, sourceCodeDir));
    }

    /**
     * fileUrl points at a zip inside a guid directory, so its parent is the whole previous run's
     * directory; a blank fileUrl or a missing directory means nothing is deleted, and a delete
     * error is only logged.
     */
    private void cleanSourceCode(Task task) {
        Path sourceRootDir = getSourceRootDir();
        String fileUrl = task.getFileUrl();
        if (StringUtils.isNotBlank(fileUrl)) {
            Path oldSourceDir = sourceRootDir.resolve(fileUrl)
                                           .getParent();
            if (Files.exists(oldSourceDir)) {
                try {
                    FileUtil.del(oldSourceDir.toFile());
                } catch (Exception e) {
                    LOGGER.warn("删除上一个作业源码失败 【{} : {}】", task.getId(), task.getName(), e);
                }
            }
        }
    }

    /**
     * The credentials id "ANON" yields an anonymous config without a repository lookup; any other
     * id must exist in the repository, or FetchSourceCodeException is thrown.
     */
    private GitConfig initGitConfig(Task task) {
        String credentialsId = task.getCredentialsId();
        GitConfig gitConfig;
        if (credentialsId.equals(AuthMode.ANON.name())) {
            gitConfig = new GitConfig("task", AuthMode.ANON);
        } else {
            Optional<GitConfig> gitConfigOpt = gitConfigRepository.findById(credentialsId);
            if (gitConfigOpt.isEmpty()) {
                LOGGER.error("初始化任务源代码：【{} : {}】 失败:{}", task.getId(), task.getName(), "凭证配置不存在");
                throw new FetchSourceCodeException("凭证配置不存在");
            }
            gitConfig = gitConfigOpt.get();
        }
        return gitConfig;
    }

    /**
     * The config is handed over as Gson JSON. SVN takes no branch, and the revision is pinned to
     * the task's right hash only in specified-range mode; other modes fetch the latest revision.
     */
    private RepoPullResult fetchWithSvn(Task task, GitConfig gitConfig, Path sourceCodeDir) {
        FileFetchLocation fetch = new SVNFileFetchLocation();
        fetch.setVcsConfig(new Gson().toJson(gitConfig));
        fetch.setUrl(task.getUrl());
        fetch.setFileLocation(sourceCodeDir.toAbsolutePath()
                                           .toString());
        if (task.getIncremental()
                .byteValue() == TaskEnum.Incremental.SPECIFIED_RANGE.value()) {
            fetch.setCommitHash(task.getRightCommitHash());
        }
        return fetch.fetchFile();
    }

    /**
     * Same as the SVN fetch but also sets the branch; in specified-range mode the checkout is
     * pinned to the right commit hash.
     */
    private RepoPullResult fetchWithGit(Task task, GitConfig gitConfig, Path sourceCodeDir) {
        FileFetchLocation gitFetch = new GitFileFetchLocation();
        gitFetch.setVcsConfig(new Gson().toJson(gitConfig));
        gitFetch.setUrl(task.getUrl());
        gitFetch.setBranch(task.getBranch());
        gitFetch.setFileLocation(sourceCodeDir.toAbsolutePath()
                                              .toString());
        if (task.getIncremental()
                .byteValue() == TaskEnum.Incremental.SPECIFIED_RANGE.value()) {
            gitFetch.setCommitHash(task.getRightCommitHash());
        }
        return gitFetch.fetchFile();
    }

    /**
     * Shared root for initSourceCode, cleanSourceCode and includeFileForIncremental, which is why
     * the task row stores paths relative to it.
     */
    public Path getSourceRootDir() {
        return Path.of(dataDir)
                   .resolve("source-code");
    }

    /**
     * An IOException is rethrown unchecked; in start it propagates to the catch around the source
     * fetch and becomes a FetchSourceCodeException.
     */
    public Path compressSourceCode(Path sourceCodeDir, Path zipFile) {
        try {
            zipDirectory(sourceCodeDir.toString(), zipFile.toString());
            return zipFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Entry names are relative to the source directory, so dir/src/A.java becomes "src/A.java".
     * Directories get no entries of their own, so empty directories are left out, and symbolic
     * links are skipped. An IOException inside the lambda is rethrown as a RuntimeException, and
     * the finally block closes the zip stream before the file stream.
     */
    private void zipDirectory(String sourceDirPath, String zipFilePath) throws IOException {
        FileOutputStream fos = new FileOutputStream(zipFilePath);
        ZipOutputStream zos = new ZipOutputStream(fos);
        Path dir = Paths.get(sourceDirPath);
        //noinspection resource
        Stream<Path> fileWalker = Files.walk(dir);
        // try-with-resources closes the walk stream, which holds open directory handles.
        try (fileWalker) {
            // 过滤掉路径文件夹的路径
            fileWalker.filter(path -> !Files.isDirectory(path))
                .forEach(path -> {
                    try {
                        if (Files.isSymbolicLink(path)) {
                            // skip symbolic links
                            return;
                        }

                        ZipEntry zipEntry = new ZipEntry(dir.relativize(path)
                                                            .toString());
                        zos.putNextEntry(zipEntry);
                        Files.copy(path, zos);
                        zos.closeEntry();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
        } finally {
            zos.close();
            fos.close();
        }
    }

    /**
     * 获取两个绝对路径之间的相对路径
     *
     * @param source 根路径 绝对
     * @param target 目标路径 绝对
     */
    public static String getRelativePath(Path source, Path target) {
        Path sourceAbsolute = source.toAbsolutePath();
        Path targetAbsolute = target.toAbsolutePath();

        // Paths with different roots, such as two Windows drives, cannot be relativized, so they
        // are rejected here. The result uses the platform separator, which getOption later turns
        // into forward slashes.
        if (!sourceAbsolute.getRoot()
                           .equals(targetAbsolute.getRoot())) {
            throw new IllegalArgumentException("source and target must be in the same file system");
        }

        return sourceAbsolute.relativize(targetAbsolute)
                             .toString();
    }

    @Override
    public void stop(Long id) {
        TaskScheduling taskScheduling = taskSchedulingRepository.findById(id).orElse(null);
        assert taskScheduling != null;
        JSONObject taskJson = JSONObject.parseObject(taskScheduling.getTask());
        Integer operationId = Integer.parseInt(taskJson.getString("operationId"));

        Operation operation = operationMapper.selectById(operationId);
        Task task = taskMapper.selectById(operation.getTaskId());
        SalveMachine salveMachine = salveMachineMapper.selectById(operation.getNumber());
        if (salveMachine == null) {
            throw new ServerErrorException("执行机掉线");
        }

        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // 请求头
        HttpEntity<Map<String, Object>> requestJsonEntity = new HttpEntity<>(null, headers);
        ResponseEntity<Integer> responseEntity = restTemplate.postForEntity(
            "http://" + salveMachine.getIp() + ":" + salveMachine.getPort() + "/pipeline/" + operation.getId() + "/stop",
            requestJsonEntity,
            Integer.class
        );
        // A null body changes nothing and raises nothing; a body of 1 means stopped, and any other
        // value raises a 204 error saying the job has already finished.
        if (responseEntity.getBody() != null) {
            if (responseEntity.getBody() == 1) {
                // 停止成功
                operation.setStatus(OperationEnum.Status.STOPPED.code().byteValue());
                task.setLastStatus(OperationEnum.Status.STOPPED.code().byteValue());
                LOGGER.info("停止执行获取结果Job，任务ID：" + operation.getTaskId() + "，任务作业编号：" + operation.getId());

                taskMapper.updateById(task);
                // Only the status column of the operation is updated, while the task row is saved
                // whole; the scheduling record ends at status 4, as on failure.
                operationMapper.updateStatus(operation.getId(), operation.getStatus());
                taskSchedulingRepository.updateStatusById(id, (byte) 4);
            } else {
                throw new HttpStatusException(HttpStatus.NO_CONTENT, "该作业已经执行完成，无法进行此操作");
            }
        }
    }

    /**
     * Returns the category names linked to the policy, which become the option's strategy list.
     */
    private List<String> getPolicies(Long policyId) {
        if (policyId != null) {
            return policyCategoryMapper.findCategoryByPolicyId(policyId);
        }
        throw new RuntimeException("执行失败：策略信息为空");
    }

    /**
     * Creates or truncates the filter file and writes one strategy line per entry, each ending in
     * "\n"; with a null strategy id the file is left empty but is still added under "filterFile".
     * An IOException is only logged, so the map may then lack the entry.
     */
    private void getStrategies(File filterFile, MultiValueMap<String, Object> map, Integer strategyId, String tenantId) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(filterFile));
            if (strategyId != null) {
                List<String> list = strategyMapper.findByStrategyId(strategyId, tenantId, true);
                if (list != null && !list.isEmpty()) {
                    for (String line : list) {
                        out.write(line + "\n");
                    }
                }
            }
            FileSystemResource resource = new FileSystemResource(filterFile);
            map.add("filterFile", resource);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a rule pack XML document with fixed header elements, then adds one element per tenant
     * custom rule, named by its ruleType, with formatVersion and language attributes only when
     * they are non-blank and the rule data as its text.
     */
    private void getCustomRule(File file, MultiValueMap<String, Object> map, String tenantId) {
        Document document = DocumentHelper.createDocument();
        Element rulePack = document.addElement("RulePack");
        rulePack.addAttribute("xmlns:mask", "xmlns://www.fortifysoftware.com/schema/mask");
        rulePack.addAttribute("xmlns", "xmlns://www.fortifysoftware.com/schema/rules");
        rulePack.addElement("RulePackID").setText("40E0AE66-6CD6-49C7-8233-4BE0C93A4389");
        rulePack.addElement("SKU").setText("customRule");
        rulePack.addElement("Name").addCDATA("用户自定义规则包");
        rulePack.addElement("Version").setText("3.2");
        rulePack.addElement("Description").addCDATA("自定义规则包。");

        Element rules = rulePack.addElement("Rules");
        rules.addAttribute("version", "3.2");
        Element ruleDefinitions = rules.addElement("RuleDefinitions");

        List<Map<String, Object>> list = ruleEditorMapper.findCustomRule(tenantId, true);
        for (Map<String, Object> customRule : list) {
            Element rule = ruleDefinitions.addElement(MapUtils.getString(customRule, "ruleType"));
            if (customRule.containsKey("formatVersion") && Strings.isNotBlank(MapUtils.getString(
                customRule,
                "formatVersion"
            ))) {
                rule.addAttribute("formatVersion", MapUtils.getString(customRule, "formatVersion"));
            }
            if (customRule.containsKey("language") && Strings.isNotBlank(MapUtils.getString(customRule, "language"))) {
                rule.addAttribute("language", MapUtils.getString(customRule, "language"));
            }
            rule.setText(MapUtils.getString(customRule, "data"));
        }
        // Pretty-printing with trimming off keeps whitespace in the rule data; escaping is turned
        // off below, so data that contains XML markup is written as markup rather than as escaped
        // text.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setTrimText(false);
        format.setEncoding("UTF-8");
        XMLWriter writer = null;
        try {
            StringWriter stringWriter = new StringWriter();
            writer = new XMLWriter(stringWriter, format);
            writer.setEscapeText(false);
            writer.write(document);
            FileSystemResource resource = new FileSystemResource(file);
            map.add("ruleFile", resource);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Translates the task map and the stored task row into scan options and decides between a full
     * and an incremental scan. It reads the task row again by id, so the paths start saved after
     * the fetch are what the diff sees.
     */
    private void getOption(
        Map<String, Object> task,
        Operation updatedOperation,
        Option option,
        GitConfig gitConfig
    ) {
        String projectRoot = MapUtils.getString(task, "projectRoot", "");
        String taskId = MapUtils.getString(task, "id", "");
        Task taskModel = taskMapper.selectById(Integer.parseInt(taskId));
        // With fileUrl "ab12\sourceCode.zip" this gives "/file/source-code/ab12/sourceCode.zip"; a
        // missing fileUrl gives "/file/source-code/.".
        String srcFiles = "/file/source-code/" + MapUtils.getString(task, "fileUrl", ".")
                                                         .replaceAll("\\\\", "/");
        String fileName = MapUtils.getString(task, "fileName", "");
        String itemPath;
        // Derives the item name from the archive name: "/x/app.tar.gz" gives "app.tar" and then
        // "app", and "sourceCode.zip" gives "sourceCode". A non-blank fileName overrides it:
        // "demo.tar.bz2" gives "demo" and "demo.zip" gives "demo". A fileName with no dot makes
        // the substring call throw.
        if (srcFiles.endsWith(".tar.bz2") || srcFiles.endsWith(".tar.gz")) {
            itemPath = srcFiles.substring(srcFiles.lastIndexOf("/") + 1, srcFiles.lastIndexOf("."));
            itemPath = itemPath.substring(0, itemPath.lastIndexOf("."));
            itemPath = Strings.isBlank(fileName) ? itemPath : fileName.replace(".tar.gz", "")
                                                                      .replace(".tar.bz2", "");
        } else {
            itemPath = srcFiles.substring(srcFiles.lastIndexOf("/") + 1, srcFiles.lastIndexOf("."));
            itemPath = Strings.isBlank(fileName) ? itemPath : fileName.substring(
                0,
                fileName.lastIndexOf(".")
            );
        }

        option.setRuleVersion(MapUtils.getString(task, "ruleVersion", ""));
        option.setContainerLabel(containerLabel);
        option.setBuildId(MapUtils.getString(task, "buildId", ""));
        option.setUrlFile(srcFiles);
        option.setFileName(fileName);
        option.setItemPath(itemPath);
        // "--" stands for no project root and is sent as an empty string.
        if ("--".equalsIgnoreCase(projectRoot.trim())) {
            option.setProjectRoot("");
        } else {
            option.setProjectRoot(projectRoot);
        }
        option.setSalveLabels(MapUtils.getString(task, "salveLabels"));
        option.setProjectName(MapUtils.getString(task, "projectName"));
        option.setProjectVersionId(MapUtils.getInteger(task, "projectVersionId"));
        option.setTaskId(MapUtils.getInteger(task, "id"));
        option.setOperationId(MapUtils.getInteger(task, "operationId"));
        option.setOperationCode(MapUtils.getString(task, "operationCode"));
        option.setTenantId(MapUtils.getString(task, "tenantId", ""));
        // Severity codes map 1 to critical, 2 to high, 3 to medium and 4 to low, with exact
        // matching and no trimming, so "1,3,9" becomes "critical,medium" and " 2" is dropped.
        if (Strings.isNotBlank(MapUtils.getString(task, "enableSeverity"))) {
            String[] severities = MapUtils.getString(task, "enableSeverity")
                                          .split(",");
            List<String> severitiesList = new LinkedList<>();
            for (String severity : severities) {
                if ("1".equalsIgnoreCase(severity)) {
                    severitiesList.add("critical");
                } else if ("2".equalsIgnoreCase(severity)) {
                    severitiesList.add("high");
                } else if ("3".equalsIgnoreCase(severity)) {
                    severitiesList.add("medium");
                } else if ("4".equalsIgnoreCase(severity)) {
                    severitiesList.add("low");
                }
            }
            option.setEnableSeverity(String.join(",", severitiesList));
        } else {
            option.setEnableSeverity("");
        }
        option.setPrecondition(MapUtils.getString(task, "precondition", ""));
        option.setEnableLanguage(MapUtils.getString(task, "enableLanguage", ""));
        String disableLanguage = taskModel.getDisableLanguage();
        // Disabled languages are ":"-separated. A task with no preset counts as FAST, which also
        // disables JavaScript and TypeScript. The set removes duplicates and does not keep order.
        Set<String> disableLanguageSet = new HashSet<>(SplitUtils.split(disableLanguage, ":"));
        String scanPreset = Optional.ofNullable(taskModel.getScanPreset())
                                    .orElse(Task.ScanPreset.FAST.name());
        if (scanPreset.equals(Task.ScanPreset.FAST.name())) {
            disableLanguageSet.add(ProgrameLanguage.JavaScript.getValue());
            disableLanguageSet.add(ProgrameLanguage.TypeScript.getValue());
        }
        option.setDisableLanguage(String.join(":", disableLanguageSet));

        String latestCommitHash = StringUtils.defaultIfBlank(taskModel.getLatestCommitHash(), "");
        String leftCommitHash = taskModel.getLeftCommitHash();
        byte incremental = taskModel.getIncremental();
        String includeFile = StringUtils.defaultIfBlank(taskModel.getInclude(), "");
        Set<String> includeFilePatterns = new HashSet<>();
        if (StringUtils.isNotBlank(includeFile)) {
            includeFilePatterns.addAll(Arrays.asList(includeFile.split(",")));
        }
        // Incremental mode needs a latest commit hash, and specified-range mode needs a left hash.
        // Both also need a VCS config, which start only builds for Git and SVN tasks. Anything
        // else is sent as a full scan.
        boolean isIncremental = incremental == TaskEnum.Incremental.INCREMENTAL.value() && StringUtils.isNotBlank(
            latestCommitHash);
        boolean isSpecifiedRange = incremental == TaskEnum.Incremental.SPECIFIED_RANGE.value()
                                   && StringUtils.isNotBlank(leftCommitHash);
        if (gitConfig != null && (isIncremental || isSpecifiedRange)) {
            // If no diff is returned, the task's incremental mode is still sent unchanged, but
            // include holds only the configured patterns.
            DiffFiles diffFiles = includeFileForIncremental(Integer.valueOf(taskId), gitConfig);
            if (Objects.nonNull(diffFiles)) {
                includeFilePatterns.addAll(diffFiles.getDiffFiles());
                updatedOperation.setLeftCommitHash(diffFiles.getLeftCommitHash());
                updatedOperation.setRightCommitHash(diffFiles.getRightCommitHash());
                updatedOperation.setLeftCommitMessage(diffFiles.getLeftCommitMessage());
                updatedOperation.setRightCommitMessage(diffFiles.getRightCommitMessage());
            }
        } else {
            // 不支持增量扫描改成全量扫描
            incremental = TaskEnum.Incremental.ALL.value();
        }
        option.setIncremental((int) incremental);
        // Include is the configured patterns plus any changed files, comma-joined in no particular
        // order.
        option.setInclude(String.join(",", includeFilePatterns));
        option.setExclude(MapUtils.getString(task, "exclude", ""));
        // Always the string "true" or "false".
        option.setContainerMode(Boolean.toString(Boolean.TRUE.equals(containerMode)));
    }

    /**
     * 获取两次commit记录之间增量文件
     *
     * @param taskId 任务id
     */
    private DiffFiles includeFileForIncremental(Integer taskId, GitConfig gitConfig) {
        Task task = taskMapper.selectById(taskId);
        String sourceCodeDir = task.getSourceCodeDir();
        LOGGER.info("【{} : {}】 获取增量文件列表：", task.getId(), task.getName());
        Byte incremental = task.getIncremental();
        String leftCommitHash;
        String rightCommitHash = null;
        if (incremental == TaskEnum.Incremental.INCREMENTAL.value()) {
            leftCommitHash = task.getLatestCommitHash();
        } else if (incremental == TaskEnum.Incremental.SPECIFIED_RANGE.value()) {
            leftCommitHash = task.getLeftCommitHash();
            rightCommitHash = task.getRightCommitHash();
            // Specified range fails loudly on a blank left hash, while incremental mode only
            // returns null at the check below.
            if (StringUtils.isBlank(leftCommitHash)) {
                throw new RuntimeException(
                    "扫描边界hash不能为空,hashRange:" + leftCommitHash + "-" + rightCommitHash);
            }
        } else {
            LOGGER.warn("【{} : {}】 获取增量文件列表 扫描类型异常:{}", task.getId(), task.getName(), incremental);
            return null;
        }
        if (StringUtils.isBlank(leftCommitHash)) {
            LOGGER.warn("【{} : {}】获取增量文件列表失败 没有有效的边界 leftCommitHash:{}",
                        task.getId(),
                        task.getName(),
                        leftCommitHash
                       );
            return null;
        }
        if (StringUtils.isBlank(sourceCodeDir)) {
            LOGGER.warn("【{} : {}】 获取增量文件列表 忽略： 没有源码文件:{}", task.getId(), task.getName(), sourceCodeDir);
            return null;
        }
        Path sourceRootDir = getSourceRootDir();
        Path sourceCodeDirPath = sourceRootDir.resolve(sourceCodeDir);
        if (!Files.exists(sourceCodeDirPath)) {
            LOGGER.warn("【{} : {}】 获取增量文件列表 忽略： 源码文件不存在:{}", task.getId(), task.getName(), sourceCodeDir);
            return null;
        }
        DiffFiles diffFiles = null;

        try {
            // Git diffs are read from the local clone in the checkout directory, while SVN diffs
            // also receive the config JSON carrying the credentials.
            if (Task.CodeBaseType.valueOf(task.getCodeBaseType())
                .isGit()) {
                diffFiles = getDiffPathBetween(
                    sourceCodeDirPath.toString(),
                    leftCommitHash,
                    rightCommitHash
                                              );
            } else if (Task.CodeBaseType.valueOf(task.getCodeBaseType()) == Task.CodeBaseType.SVN) {
                diffFiles = BaseSvnClientUtil.getDiffPathBetween(
                    new Gson().toJson(gitConfig),
                    sourceCodeDirPath.toString(),
                    leftCommitHash,
                    rightCommitHash
                                                                );
            } else {
                LOGGER.warn("【{} : {}】 获取增量文件列表 忽略： 当前非Git项目或者没有源码文件",
                            task.getId(),
                            task.getName()
                           );
            }
            LOGGER.info("【{} : {}】 获取增量文件列表： - 完成", task.getId(), task.getName());
        } catch (Exception e) {
            LOGGER.warn("【{} : {}】 获取增量文件列表： - 异常", task.getId(), task.getName(), e);
            throw new FetchSourceCodeException(e.getMessage(), e);
        }
        return diffFiles;
    }

    /**
     * The local Git context is closed by try-with-resources; any error becomes a
     * GitClientException with a "[GIT]" prefix, which the caller wraps again.
     */
    private DiffFiles getDiffPathBetween(String sourceCodeDir, String leftCommitHash, String rightCommitHash) {
        try (LocalGitContext localGitContext = new LocalGitContext(sourceCodeDir)) {
            return localGitContext.getDiffPathBetween(leftCommitHash, rightCommitHash);
        } catch (Exception e) {
            throw new GitClientException("获取差异文件失败[GIT]:" + e.getMessage(), e);
        }
    }

    /**
     * Ignores jobs whose tag lacks the prefix, and operations that no longer exist. A tag like
     * "codex-job@42" resolves to operation 42; a non-numeric suffix makes Long.valueOf throw. Only
     * an ERROR result changes the status, to FAILURE through the operation service, while the
     * agent's job log is fetched for every result and saved only when non-blank.
     */
    @Override
    public void onFinish(AgentJob job) {
        String tag = job.getTag();
        if (!tag.startsWith(CODEX_JOB_TAG_PREFIX)) {
            return;
        }
        Long operationId = Long.valueOf(tag.substring(CODEX_JOB_TAG_PREFIX.length()));
        Operation operation = operationMapper.selectById(operationId);
        if (Objects.isNull(operation)) {
            return;
        }
        if (job.getResult()
                .equals(AgentJobResult.ERROR)) {
            operationService.updateStatus(
                operation.getId(),
                operation.getTaskSchedulingId(),
                OperationEnum.Status.FAILURE.code().byteValue()
            );
        }
        //获取扫描的进度日志
        AgentJobLogResponse agentJobLogResponse = agentService.agentJobLogResponse(job.getAgentId(), job.getId());
        if (Objects.nonNull(agentJobLogResponse) && StringUtils.isNotBlank(agentJobLogResponse.getLog())) {
            //保存日志
            operationLogService.addLogById(operation.getId(), agentJobLogResponse.getLog());
        }
    }
}
