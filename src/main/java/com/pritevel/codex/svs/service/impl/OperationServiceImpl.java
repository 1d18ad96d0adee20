/*
 * Manages scan operations, the individual runs of a task. It creates operation rows and hands each
 * one to a work queue as a TaskScheduling record or to a one-shot Quartz cron trigger. It then
 * moves them through status changes when a run finishes, is paused or resumed on a worker machine
 * over HTTP, is stopped through the agent service, or is deleted. The remaining methods serve
 * reads: issue details with traces, source files labelled by language, issue differences between
 * two operations, report downloads, recently active operations and dashboard statistics. Most
 * queries pass the current user's tenant id and ROLE_ADMIN flag down to the mapper, while the
 * write paths repeat a tenant test inline. Status lives in the operation row, the task's last
 * status and the queue record, which the status-changing methods write together, though not always
 * with the same code.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.common.OperationSerialNumberGenerator;
import com.pritevel.codex.svs.config.enums.BaseEnum;
import com.pritevel.codex.svs.config.page.OrderUtil;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.config.quartz.StartJob;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.QOperation;
import com.pritevel.codex.svs.entity.SalveMachine;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.entity.ScanIssueSourceFile;
import com.pritevel.codex.svs.entity.ScanVulnerabilityTrace;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.TaskCodeStatistics;
import com.pritevel.codex.svs.entity.VulnerabilityTrace;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.SalveMachineMapper;
import com.pritevel.codex.svs.mapper.ScanIssueMapper;
import com.pritevel.codex.svs.mapper.ScanIssueSourceFileMapper;
import com.pritevel.codex.svs.mapper.ScanVulnerabilityTraceMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v1.vo.AnalyseIssue;
import com.pritevel.codex.svs.pojo.OperationRequest;
import com.pritevel.codex.svs.pojo.OperationSimpleInfo;
import com.pritevel.codex.svs.pojo.OperationStatisticsOverview;
import com.pritevel.codex.svs.pojo.OperationStatusStatistics;
import com.pritevel.codex.svs.pojo.OperationStepInfo;
import com.pritevel.codex.svs.pojo.OperationTrendStatistics;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.repository.OperationRepository;
import com.pritevel.codex.svs.repository.ProjectRepository;
import com.pritevel.codex.svs.repository.ProjectVersionRepository;
import com.pritevel.codex.svs.repository.TaskCodeStatisticsRepository;
import com.pritevel.codex.svs.repository.TaskRepository;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.SplitUtils;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.vo.TraceVo;
import com.pritevel.nbx.agent.server.entity.Agent;
import com.pritevel.nbx.agent.server.entity.AgentJob;
import com.pritevel.nbx.agent.server.entity.AgentJobStep;
import com.pritevel.nbx.agent.server.repository.AgentJobRepository;
import com.pritevel.nbx.agent.server.service.AgentService;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.pritevel.nbx.generator.repository.IdSequencesRepository;
import com.pritevel.nbx.generator.utils.IdGeneratorUtil;
import com.pritevel.nbx.message.dto.MessageDto;
import com.pritevel.nbx.message.service.sender.PersNoticesMsgSender;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;
import com.pritevel.nbx.taskscheduling.service.TaskSchedulingService;
import com.pritevel.nbx.uaa.dao.UserDao;
import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.log.EventAction;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.util.Strings;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

@Service
@Transactional
public class OperationServiceImpl extends ServiceImpl<OperationMapper, Operation> implements OperationService {

    private static final Logger log = LoggerFactory.getLogger(OperationServiceImpl.class);
    @Resource
    private TaskMapper taskMapper;
    @Resource
    private IdSequencesRepository idSequencesRepository;
    /**
     * Looks up the executor by login in sendMessage to obtain the notice recipient's user id.
     */
    @Resource
    private UserDao userDao;
    @Resource
    private TaskSchedulingService taskSchedulingService;
    /**
     * Supplies full names for the creator field of queue records and for the Quartz job data.
     */
    @Resource
    private NbxUserRepository userRepository;
    @Resource
    private ProjectService projectService;
    @Resource
    private ProjectVersionService projectVersionService;
    /**
     * Quartz scheduler used by addJobAndTrigger and deleteJob; job and trigger keys are derived
     * from the operation's guid.
     */
    @Resource
    private Scheduler scheduler;
    /**
     * Worker machines looked up by the operation's number field; they supply host and port for
     * pause and resume calls and the free executor count released in updateStatus.
     */
    @Resource
    private SalveMachineMapper salveMachineMapper;
    /**
     * Updates the status of the queue record linked through operation.taskSchedulingId.
     */
    @Resource
    private TaskSchedulingRepository taskSchedulingRepository;
    @Resource
    private AuditLogger auditLogger;
    @Resource
    private ScanIssueMapper scanIssueMapper;
    @Resource
    private ScanVulnerabilityTraceMapper scanVulnerabilityTraceMapper;
    @Resource
    private ScanIssueSourceFileMapper scanIssueSourceFileMapper;
    /**
     * Delivers the personal notices built in sendMessage.
     */
    @Resource
    private PersNoticesMsgSender persNoticesMsgSender;
    @Resource
    private OperationRepository operationRepository;
    /**
     * Used by stop to halt an agent job and by parseStepInfo to read the steps of an operation's
     * agent job.
     */
    @Resource
    private AgentService agentService;
    @Resource
    private AgentJobRepository agentJobRepository;
    /**
     * Builds the QueryDSL queries in findExecutionRecent and statisticsOperation.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;
    @Resource
    private TaskRepository taskRepository;
    @Resource
    private ProjectVersionRepository projectVersionRepository;
    @Resource
    private TaskCodeStatisticsRepository taskCodeStatisticsRepository;

    /**
     * Root data directory from the codex.data property; download reads report files from its
     * issues/report subfolder.
     */
    @Value("${codex.data}")
    private String dataDir;
    @Resource
    private IssueService issueService;

    @Resource
    private ProjectRepository projectRepository;

    /**
     * Builds chart data for operations executed per day between two day strings. The mapper
     * returns rows with day and count columns, which are copied in row order into two parallel
     * lists under the keys x and y, so x.get(i) is the day for count y.get(i); both are read as
     * strings. When the mapper returns no rows the method returns null rather than an empty map,
     * so callers must check for null.
     */
    @Override
    public Map<String, List<String>> statisticsExecutionNumber(String startTime, String endTime) {
        Map<String, List<String>> data = new HashMap<>();
        // The inputs are day-only strings; appending the first and last second widens them to
        // whole days, so a start of D and end of E become 'D 00:00:00' and 'E 23:59:59' and both
        // end days are included.
        List<Map<String, Object>> list = getBaseMapper().statisticsExecutionNumber(startTime + " 00:00:00", endTime + " 23:59:59");
        if (list != null && !list.isEmpty()) {
            List<String> days = new ArrayList<>(list.size());
            List<String> counts = new ArrayList<>(list.size());
            list.forEach(s -> {
                days.add(MapUtils.getString(s, "day"));
                counts.add(MapUtils.getString(s, "count"));
            });
            data.put("x", days);
            data.put("y", counts);
            return data;
        }
        return null;
    }

    /**
     * Pass-through to the mapper; the lookup is by operation name within one task and no tenant
     * values are passed.
     */
    @Override
    public Operation findByName(String name, Integer taskId) {
        return getBaseMapper().findByName(name, taskId);
    }

    /**
     * Passes the current user's tenant id and ROLE_ADMIN flag so the mapper query can limit the
     * result to the caller's tenant; the result is a column map rather than an entity.
     */
    @Override
    public Map<String, Object> findOneByTaskId(Integer taskId) {
        return getBaseMapper().findOneByTaskId(taskId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public List<Operation> findByTaskId(Integer taskId) {
        return getBaseMapper().findByTaskId(taskId);
    }

    /**
     * Same tenant and admin scoping as the other read queries, applied to the issues recorded for
     * one operation.
     */
    @Override
    public List<AnalyseIssue> findIssueByOperationId(Integer operationId) {
        return scanIssueMapper.findIssueByOperationId(operationId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Starts a run for an externally requested analysis. It saves a new operation with status 1,
     * the current time as start and the current user as executor, then queues a TaskScheduling
     * record that carries the task plus the new operation id, and writes that id into info for the
     * caller. Returns 1 when the save succeeded and 0 otherwise. Unlike add, it leaves the task
     * row untouched, so the execution count and last status are not changed here.
     */
    @Override
    public int addThirdPartyAnalysis(AnalysisInfo info, Task task, ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
        Operation operation = new Operation();
        operation.setTenantId(SecurityUtils.getCurrentUserTenantId());
        operation.setProjectVersionId(task.getProjectVersionId());
        operation.setTaskId(task.getId());
        // The operation name is a serial drawn from the id sequence table through
        // OperationSerialNumberGenerator; a new helper is built on each call around the injected
        // repository.
        IdGeneratorUtil idGeneratorUtil = new IdGeneratorUtil(idSequencesRepository);
        operation.setName(idGeneratorUtil.generator(OperationSerialNumberGenerator.class));
        operation.setTenantId(SecurityUtils.getCurrentUserTenantId());
        operation.setStatus((byte) 1);
        operation.setStartTime(new Date());
        operation.setExecutorLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        operation.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        operation.setGuid(ProjectServiceImpl.getGuid());
        operation.setCreateTime(new Date());
        boolean row = save(operation);
        // The audit entry is written before the save result is checked, so it is recorded even
        // when save returns false.
        auditLogger.logEvent("任务管理", String.format("对【%s】任务发起执行", task.getName()), String.format("对【%s】任务发起执行", task.getName()), EventAction.ANALYZE);
        if (row) {
            // The queue record's creator is the executor's full name, or the literal 未知 when no
            // user row matches the login, including when no login was available and the executor
            // is null.
            NbxUser user = this.userRepository.findOneByLogin(operation.getExecutorLogin()).orElse(null);
            String fullName = user == null ? "未知" : user.getFullName();
            log.info("创建作业成功，开始执行作业，任务名称：" + task.getName() + "。");
            TaskScheduling taskScheduling = new TaskScheduling();
            taskScheduling.setTenantId(SecurityUtils.getCurrentUserTenantId());
            taskScheduling.setStatus((byte) 1);
            taskScheduling.setCreator(fullName);
            // Serialising the task and parsing it back gives a mutable JSON object that can take
            // an extra operationId key, so the stored task text links the queue entry to this
            // operation. The id is read after save, which is why the record is only built once the
            // save succeeded.
            JSONObject taskJson = JSONObject.parseObject(JSONObject.toJSONString(task));
            taskJson.put("operationId", operation.getId());
            taskScheduling.setTask(taskJson.toJSONString());
            // The queue entry name is the project, version and task names separated by spaces,
            // then # and the operation serial, for example 'P V T #N'.
            taskScheduling.setTaskName(thirdPartyAnalysisRequest.getProjectName() + " " +
                    thirdPartyAnalysisRequest.getVersionName() + " " + task.getName() + " #" + operation.getName());
            taskSchedulingService.save(taskScheduling);
            // info is the response object handed in by the caller; filling operationId here is how
            // the new id reaches it, since the method itself only returns 1 or 0.
            info.setOperationId(operation.getId());
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Variant for a task given with a TaskSpecifyParam. It builds the same operation and queue
     * record as addThirdPartyAnalysis, but first raises the task's execution count and sets its
     * last status to 1 with the current time. Returns 1 or 0 depending on the save and reports no
     * id back to the caller.
     */
    @Override
    public int addThirdPartyAnalyse(Task task, TaskSpecifyParam thirdPartyAnalyseRequest) {
        Operation operation = new Operation();
        operation.setTenantId(task.getTenantId());
        operation.setProjectVersionId(task.getProjectVersionId());
        operation.setTaskId(task.getId());
        IdGeneratorUtil idGeneratorUtil = new IdGeneratorUtil(idSequencesRepository);
        operation.setName(idGeneratorUtil.generator(OperationSerialNumberGenerator.class));
        // A null count means no earlier runs, so the first execution stores 1; otherwise the count
        // grows by one, e.g. 4 becomes 5.
        if (task.getExecutionNumber() == null) {
            task.setExecutionNumber(1);
        } else {
            task.setExecutionNumber(task.getExecutionNumber() + 1);
        }
        task.setLastStatus((byte) 1);
        task.setLastTime(new Date());
        // The task row is written before the operation is saved, so its count and status change
        // even when save later returns false and 0 is returned.
        taskMapper.updateById(task);
        operation.setTenantId(SecurityUtils.getCurrentUserTenantId());
        operation.setStatus((byte) 1);
        operation.setStartTime(new Date());
        operation.setExecutorLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        operation.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        operation.setGuid(ProjectServiceImpl.getGuid());
        operation.setCreateTime(new Date());
        boolean row = save(operation);
        auditLogger.logEvent("任务管理", String.format("对【%s】任务发起执行", task.getName()), String.format("对【%s】任务发起执行", task.getName()), EventAction.ANALYZE);
        if (row) {
            NbxUser user = this.userRepository.findOneByLogin(operation.getExecutorLogin()).orElse(null);
            String fullName = user == null ? "未知" : user.getFullName();
            log.info("创建作业成功，开始执行作业，任务名称：" + task.getName() + "。");
            TaskScheduling taskScheduling = new TaskScheduling();
            taskScheduling.setTenantId(SecurityUtils.getCurrentUserTenantId());
            taskScheduling.setStatus((byte) 1);
            taskScheduling.setCreator(fullName);
            JSONObject taskJson = JSONObject.parseObject(JSONObject.toJSONString(task));
            taskJson.put("operationId", operation.getId());
            taskScheduling.setTask(taskJson.toJSONString());

            taskScheduling.setTaskName(thirdPartyAnalyseRequest.getProjectName() + " " + thirdPartyAnalyseRequest.getVersionName() + " " + task.getName() + " #" + operation.getName());
            taskSchedulingService.save(taskScheduling);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Main entry for running a task. After the tenant check it saves an operation with a generated
     * serial and raises the task's execution count. A start time in the future creates a one-shot
     * Quartz job; an expired start time or no start time creates a TaskScheduling queue record at
     * once. Returns the new operation id or 0 when the save fails, and throws HttpStatusException
     * with NO_CONTENT when the task is missing or the tenant test fails.
     */
    @Override
    public int add(OperationRequest operationRequest) {
        Task task = taskMapper.selectById(operationRequest.getTaskId());
        // Access rule: a caller without a tenant may only use tasks without a tenant, and a caller
        // with a tenant only tasks whose tenant matches case-insensitively; ROLE_ADMIN passes both
        // tests. For example tenant 't1' may run a task of 'T1', but not one of 't2' or one with
        // no tenant.
        if (task != null &&
                (SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || task.getTenantId() == null) &&
                (SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(task.getTenantId()) ||
                        SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"))) {
            Operation operation = new Operation();
            // Fields with matching names are copied from the request first, so the setters below
            // override any copied values for name, tenant, status, logins, guid and create time.
            BeanUtil.copyProperties(operationRequest, operation);
            IdGeneratorUtil idGeneratorUtil = new IdGeneratorUtil(idSequencesRepository);
            operation.setName(idGeneratorUtil.generator(OperationSerialNumberGenerator.class));
            if (task.getExecutionNumber() == null) {
                task.setExecutionNumber(1);
            } else {
                task.setExecutionNumber(task.getExecutionNumber() + 1);
            }
            // The tenant comes from the task, not the caller, so an admin running another tenant's
            // task creates an operation in that tenant.
            operation.setTenantId(task.getTenantId());
            Date date = new Date();
            // One captured time serves both this check and the later one, so the two branches
            // always agree. A future start time gives status 6 on task and operation, leaves the
            // start time unset and credits the task's last updater as executor. Otherwise the run
            // counts as started now by the current user, with status 1.
            if (task.getStartTime() != null && task.getStartTime().after(date)) {
                task.setLastStatus((byte) 6);
                operation.setStatus((byte) 6);
                operation.setExecutorLogin(task.getUpdateLogin());
                operation.setCreateLogin(task.getUpdateLogin());
            } else {
                task.setLastStatus((byte) 1);
                task.setLastTime(new Date());
                operation.setStatus((byte) 1);
                operation.setStartTime(new Date());
                operation.setExecutorLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
                operation.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            }
            // The guid is what the Quartz job and trigger keys are built from, so it has to be set
            // before addJobAndTrigger, and later deleteJob, use this operation.
            operation.setGuid(ProjectServiceImpl.getGuid());
            operation.setCreateTime(new Date());
            // Saved before the queue record is built because the record's JSON needs the operation
            // id.
            boolean row = save(operation);
            auditLogger.logEvent("任务管理", String.format("对【%s】任务发起执行", task.getName()), String.format("对【%s】任务发起执行", task.getName()), EventAction.ANALYZE);
            if (row) {
                // Severity counts and quality status of the previous run are cleared on the task
                // object; they are written with the rest of the task at the end of the method.
                task.setCritical(null);
                task.setHigh(null);
                task.setMedium(null);
                task.setLow(null);
                task.setLastQualityStatus(null);
                // Future start times go to Quartz with the task creator's full name. Past start
                // times are queued immediately with the operation serial in the queue name. Tasks
                // without a start time are queued with the executor's full name and no serial in
                // the name.
                if (task.getStartTime() != null) {
                    NbxUser user = this.userRepository.findOneByLogin(task.getCreateLogin()).orElse(null);
                    String fullName = user == null ? "未知" : user.getFullName();
                    if (task.getStartTime().after(date)) {
                        log.info("定时执行任务，任务名称：" + task.getName() + "。作业编号：" + operation.getName() + "。执行时间为：" + task.getStartTime());
                        // No queue record is made on this path, so taskSchedulingId stays unset;
                        // if scheduling fails, addJobAndTrigger itself marks the task and
                        // operation with status 3.
                        this.addJobAndTrigger(operation, fullName, task.getStartTime());
                    } else {
                        task.setLastStatus((byte) 1);
                        log.info("定时失效，创建作业成功，加入任务队列，任务名称：" + task.getName() + "。作业编号：" + operation.getName());
                        TaskScheduling taskScheduling = new TaskScheduling();
                        taskScheduling.setTenantId(task.getTenantId());
                        taskScheduling.setStatus((byte) 1);
                        taskScheduling.setCreator(fullName);
                        JSONObject taskJson = JSONObject.parseObject(JSONObject.toJSONString(task));
                        taskJson.put("operationId", operation.getId());
                        taskScheduling.setTask(taskJson.toJSONString());
                        // Project and version names come from the map returned by
                        // projectVersionService.findById, read under the keys projectName and
                        // versionName.
                        Map<String, Object> projectVersion = this.projectVersionService.findById(task.getProjectVersionId());
                        taskScheduling.setTaskName(projectVersion.get("projectName") + " " + projectVersion.get("versionName") + " " + task.getName() + " #" + operation.getName());
                        taskSchedulingService.save(taskScheduling);
                        // The queue record id is copied back onto the operation so later status
                        // changes can update the same record; it is persisted by the updateById
                        // below.
                        operation.setTaskSchedulingId(taskScheduling.getId());
                    }
                } else {
                    NbxUser user = this.userRepository.findOneByLogin(operation.getExecutorLogin()).orElse(null);
                    String fullName = user == null ? "未知" : user.getFullName();
                    log.info("创建作业成功，加入任务队列，任务名称：" + task.getName() + "。作业编号：" + operation.getName());
                    TaskScheduling taskScheduling = new TaskScheduling();
                    taskScheduling.setTenantId(task.getTenantId());
                    taskScheduling.setStatus((byte) 1);
                    taskScheduling.setCreator(fullName);
                    JSONObject taskJson = JSONObject.parseObject(JSONObject.toJSONString(task));
                    taskJson.put("operationId", operation.getId());
                    taskScheduling.setTask(taskJson.toJSONString());
                    Map<String, Object> projectVersion = this.projectVersionService.findById(task.getProjectVersionId());
                    taskScheduling.setTaskName(projectVersion.get("projectName") + " " + projectVersion.get("versionName") + " " + task.getName());
                    taskSchedulingService.save(taskScheduling);
                    operation.setTaskSchedulingId(taskScheduling.getId());
                }
                // A second write is needed because taskSchedulingId, and on a scheduling failure
                // the status, were only known after the first save.
                updateById(operation);
                // The task is written last, carrying the new execution count, status and cleared
                // counts in one update.
                taskMapper.updateById(task);
                return operation.getId();
            } else {
                return 0;
            }
        } else {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "查找不到任务信息");
        }
    }

    /**
     * Records the final status of a run. Status 3 zeroes the severity counts on task and operation
     * and only logs; any other status records the commit hash of the finished code. In every case
     * the end time is set, the task's last status follows the operation, the worker machine gets
     * one free executor back, the queue record is marked 3 and the executor is notified.
     */
    @Override
    public void updateStatus(Integer id, Long taskSchedulingId, Byte status) {
        Operation operation = this.getBaseMapper().selectById(id);
        Task task = this.taskMapper.selectById(operation.getTaskId());
        operation.setStatus(status);
        if (status.byteValue() == 3) {
            task.setCritical(0);
            task.setHigh(0);
            task.setMedium(0);
            task.setLow(0);
            operation.setCritical(0);
            operation.setHigh(0);
            operation.setMedium(0);
            operation.setLow(0);
        }
        operation.setEndTime(new Date());
        task.setLastStatus(status);
        taskMapper.updateById(task);
        // The operation's number field serves as the worker machine id; its free executor count
        // goes up by one, e.g. 2 to 3, and a missing machine or null count leaves nothing to
        // release.
        SalveMachine machine = this.salveMachineMapper.selectById(operation.getNumber());
        if (machine != null && machine.getExecutorFree() != null) {
            machine.setExecutorFree(machine.getExecutorFree() + 1);
            salveMachineMapper.updateById(machine);
        }
        this.updateById(operation);
        // The queue record is set to 3 whatever status the operation received, so it does not
        // distinguish a failed run from any other.
        this.taskSchedulingRepository.updateStatusById(taskSchedulingId, (byte) 3);
        if (status.byteValue() == 3) {
            log.error("构建失败，作业编号：{}", operation.getName());
        } else {
            log.info("构建完成");
            // Only runs that did not end with status 3 advance the recorded commit hash, so the
            // stored hash always comes from such a run.
            this.recordLatestCommitHash(task);
        }
        // The notice reads task.getLastStatus, set to the new status above, to choose between the
        // failure and success text.
        this.sendMessage(operation, task);
    }

    /**
     * Copies the task's current commit hash into both the latest git hash and latest commit hash
     * fields when the code base type names a version control kind. An unknown or null type makes
     * Task.CodeBaseType.valueOf throw; that and any update error are caught and logged as a
     * warning, so finishing the run carries on.
     */
    private void recordLatestCommitHash(Task task) {
        log.info("【{} : {}】记录最后成功的commit hash", task.getId(), task.getName());
        try {
            if (Task.CodeBaseType.valueOf(task.getCodeBaseType()).isVersionControl()) {
                String currentCommitHash = task.getCurrentCommitHash();
                task.setLatestGitHash(currentCommitHash);
                task.setLatestCommitHash(currentCommitHash);
                taskMapper.updateById(task);
                log.warn("【{} : {}】记录最后成功的commit hash 完成： ", task.getId(), task.getName());
            } else {
                log.warn("【{} : {}】 记录最新提交hash 忽略：当前非Version Control项目", task.getId(), task.getName());
            }
        } catch (Exception e) {
            log.warn("【{} : {}】 记录最新提交hash 异常", task.getId(), task.getName(), e);
        }
    }

    /**
     * Sends a personal notice to the operation's executor naming project, version and task, with a
     * link to the task detail page. Nothing is sent when the executor login matches no user or
     * when the project version or its project is missing. The sender is the current user id, and
     * the wording depends on whether the task's last status is 3.
     */
    private void sendMessage(Operation operation, Task task) {
        User loginUser = userDao.findOneByLogin(operation.getExecutorLogin()).orElse(null);
        if (loginUser != null) {
            MessageDto messageDto = new MessageDto();
            messageDto.setTitle("任务更新");
            messageDto.setSenderUserId(SecurityUtils.getCurrentUserId());
            List<String> userIds = new ArrayList<>();
            userIds.add(loginUser.getId());
            messageDto.setRecipientUsersId(userIds);
            ProjectVersion projectVersion = projectVersionService.getById(task.getProjectVersionId());
            if (projectVersion != null) {
                projectRepository.findById(projectVersion.getProjectId()).ifPresent(project -> {
                    // Names are HTML-escaped because they are embedded in the anchor markup of the
                    // notice; the ids in the link are numbers and are concatenated as they are.
                    String projectName = htmlText(project.getName());
                    String versionName = htmlText(projectVersion.getName());
                    String taskName = htmlText(task.getName());
                    if (task.getLastStatus() != null && task.getLastStatus().byteValue() == 3) {
                        messageDto.setContent(projectName + "&" + versionName + "的“<a href=\"/task/taskDetails/" +
                                project.getId() + "/" + task.getProjectVersionId() + "?id=" + task.getId() + "&VId=" +
                                projectVersion.getId() + "\">" + taskName + "</a>”任务执行失败。");
                    } else {
                        messageDto.setContent(projectName + "&" + versionName + "的“<a href=\"/task/taskDetails/" +
                                project.getId() + "/" + task.getProjectVersionId() + "?id=" + task.getId() + "&VId=" +
                                projectVersion.getId() + "\">" + taskName + "</a>”任务执行成功。");
                    }
                    persNoticesMsgSender.sendMessage(messageDto);
                });

            }
        }
    }

    /**
     * Null-tolerant wrapper around Spring's HtmlUtils.htmlEscape, turning for example 'a<b' into
     * 'a&lt;b'; null stays null, which string concatenation later prints as 'null'.
     */
    private static String htmlText(String value) {
        return value == null ? null : HtmlUtils.htmlEscape(value);
    }

    /**
     * Toggles an operation between status 1 and status 5 by posting a pause or resume to the
     * worker machine that holds it. Returns -3 when the tenant test fails, -2 when the operation's
     * machine is not found, and 1 otherwise, including when the HTTP call throws. Once the call
     * has been attempted, the task, operation and queue record are rewritten in the finally block.
     */
    @Override
    public int pauseOrResume(Integer id) {
        Operation operation = getBaseMapper().selectById(id);
        // Same tenant rule as add: tenantless callers reach only tenantless operations, tenant
        // callers only their own tenant compared case-insensitively, and ROLE_ADMIN passes.
        if ((SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || operation.getTenantId() == null) &&
                (SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") ||
                        SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(operation.getTenantId()))) {
            Task task = taskMapper.selectById(operation.getTaskId());
            SalveMachine salveMachine = salveMachineMapper.selectById(operation.getNumber());
            if (salveMachine == null) {
                return -2;
            }
            try {
                String action;
                // A new RestTemplate, a JSON content type and an empty body are built per call;
                // the worker is addressed by the machine row's ip and port over plain HTTP.
                RestTemplate restTemplate = new RestTemplate();
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                HttpEntity<Map<String, Object>> requestJsonEntity = new HttpEntity<>(null, headers);
                // The direction is chosen from the task: last status 1 sends pause and any other
                // value sends resume, so for operation id 42 the path is /pipeline/42/pause or
                // /pipeline/42/resume.
                if (task.getLastStatus().byteValue() == 1) {
                    action = "/pipeline/" + operation.getId() + "/pause";
                } else {
                    action = "/pipeline/" + operation.getId() + "/resume";
                }
                ResponseEntity<Integer> responseEntity = restTemplate.postForEntity("http://" + salveMachine.getIp()
                        + ":" + salveMachine.getPort() + "/" + action, requestJsonEntity, Integer.class);
                // With a reply body the new state is flipped from the operation's status (5
                // becomes 1, anything else becomes 5); without one it is flipped from the task's
                // last status (1 becomes 5, anything else becomes 1).
                if (responseEntity.getBody() != null) {
                    if (operation.getStatus().byteValue() == 5) {
                        operation.setStatus((byte) 1);
                        task.setLastStatus((byte) 1);
                        log.info("恢复执行获取结果Job，任务ID：" + operation.getTaskId() + "，任务作业编号：" + operation.getName());
                    } else {
                        operation.setStatus((byte) 5);
                        task.setLastStatus((byte) 5);
                        log.info("暂停执行获取结果Job，任务ID：" + operation.getTaskId() + "，任务作业编号：" + operation.getName());
                    }
                } else {
                    if (task.getLastStatus().byteValue() == 1) {
                        task.setLastStatus((byte) 5);
                        operation.setStatus((byte) 5);
                    } else {
                        task.setLastStatus((byte) 1);
                        operation.setStatus((byte) 1);
                    }
                }
            } catch (Exception e) {
                // A failed call still flips the status the same way as an empty reply, is logged
                // and reports 1.
                if (task.getLastStatus().byteValue() == 1) {
                    task.setLastStatus((byte) 5);
                    operation.setStatus((byte) 5);
                } else {
                    task.setLastStatus((byte) 1);
                    operation.setStatus((byte) 1);
                }
                log.error(e.getMessage(), e);
                return 1;
            } finally {
                // Also runs when the catch returns, so all three stores receive the flipped
                // status; the queue record takes the operation's status code directly.
                taskMapper.updateById(task);
                this.getBaseMapper().updateStatus(operation.getId(), operation.getStatus());
                this.taskSchedulingRepository.updateStatusById(operation.getTaskSchedulingId(), operation.getStatus());
            }
            return 1;
        } else {
            return -3;
        }
    }

    /**
     * Stops a run through the agent service and marks it stopped. Returns -3 when the tenant test
     * fails and 1 after stopping. An operation without an agent job id raises BadRequestException,
     * and an unknown agent job raises ResourceNotFoundException, both before any status is
     * changed.
     */
    @Override
    public int stop(Integer id) {
        Operation operation = getBaseMapper().selectById(id);
        if (!(SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || operation.getTenantId() == null) ||
                !(SecurityUtils.getCurrentUserTenantId() == null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") ||
                        SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(operation.getTenantId()))) {
            return -3;
        }
        Task task = taskMapper.selectById(operation.getTaskId());
        String agentId = operation.getAgentId();
        String agentJobId = operation.getAgentJobId();
        // An operation that has no agent job id yet is rejected with a message about the
        // initialisation stage, so callers get an exception rather than a return code here.
        if (Objects.isNull(agentJobId)) {
            throw new BadRequestException("初始化阶段无法停止");
        }
        Agent agent = this.agentService.findById(agentId);
        AgentJob agentJob = this.agentJobRepository.findById(agentJobId).orElseThrow(() -> new ResourceNotFoundException("任务不存在"));
        // The agent is asked to stop first; if stopJob throws, the status writes below are not
        // reached.
        this.agentService.stopJob(agent, agentJob);
        // Status code 4 is written for the task, operation row and scheduling record.
        task.setLastStatus(OperationEnum.Status.STOPPED.code().byteValue());
        operation.setStatus(OperationEnum.Status.STOPPED.code().byteValue());
        taskMapper.updateById(task);
        this.getBaseMapper().updateStatus(operation.getId(), OperationEnum.Status.STOPPED.code().byteValue());
        this.taskSchedulingRepository.updateStatusById(operation.getTaskSchedulingId(), (byte) 4);
        return 1;
    }

    /**
     * Deletes an operation row, then its Quartz job and trigger. Returns 0 when the operation is
     * missing or the tenant test fails, otherwise the mapper's delete count; a scheduler error is
     * logged and does not change the returned count.
     */
    @Override
    public int del(Integer id) {
        Operation operation = getById(id);
        // Written as a denial test: a tenantless non-admin is refused for an operation that has a
        // tenant, and a tenant non-admin is refused unless the tenants match case-insensitively,
        // which also refuses an operation with a null tenant.
        if (operation == null ||
                (SecurityUtils.getCurrentUserTenantId() == null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") && operation.getTenantId() != null) ||
                (SecurityUtils.getCurrentUserTenantId() != null && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") &&
                        !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(operation.getTenantId()))) {
            return 0;
        }
        int row = getBaseMapper().deleteById(id);
        if (row > 0) {
            try {
                // Removing the Quartz entries takes a job scheduled for a future start away
                // together with its operation.
                this.deleteJob(operation);
            } catch (SchedulerException e) {
                log.error(e.getMessage(), e);
            }
            return row;
        }
        return row;
    }

    /**
     * Bulk delete through the mapper, returning its row count; unlike del it does not touch Quartz
     * jobs.
     */
    @Override
    public int deleteByTaskId(Integer taskId) {
        return getBaseMapper().deleteByTaskId(taskId);
    }

    /**
     * Tenant-scoped single lookup returning a column map; download uses the same mapper query.
     */
    @Override
    public Map<String, Object> findById(Integer id) {
        return getBaseMapper().findById(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Compares the issues of two operations by issueInstanceId. 'insert' lists issues of the
     * comparison operation that the first operation lacks, and 'clear' lists issues of the first
     * that the comparison lacks. With first ids {1,2} and comparison ids {2,3}, insert holds 3 and
     * clear holds 1. Either operation missing raises a BAD_REQUEST HttpStatusException, and both
     * issue lists are fetched with the caller's tenant scope.
     */
    @Override
    public Map<String, Object> comparison(Integer id, Integer comparisonId) {
        Operation operation = getBaseMapper().selectById(id);
        if (operation == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到作业信息");
        }
        Operation comparisonOperation = getBaseMapper().selectById(comparisonId);
        if (comparisonOperation == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到对比的作业信息");
        }
        Map<String, Object> data = new HashMap<>(3);
        data.put("operationCode", operation.getName() + " VS " + comparisonOperation.getName());
        List<Map<String, Object>> operationIssues = scanIssueMapper.findByOperationId(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        List<Map<String, Object>> comparisonOperationIssues = scanIssueMapper.findByOperationId(comparisonId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        data.put("insert", getDifference(operationIssues, comparisonOperationIssues));
        data.put("clear", getDifference(comparisonOperationIssues, operationIssues));
        return data;
    }

    /**
     * Returns the rows of the second list whose issueInstanceId is absent from the first, in their
     * original order. Ids are compared with equals through a HashSet, duplicates in the second
     * list are all kept, and rows lacking the key compare as null, so a null id in the first list
     * hides every null-id row of the second.
     */
    private List<Map<String, Object>> getDifference(List<Map<String, Object>> operationIssues, List<Map<String, Object>> comparisonOperationIssues) {
        Set<Object> issueInstanceIds = new HashSet<>();
        for (Map<String, Object> map : operationIssues) {
            issueInstanceIds.add(map.get("issueInstanceId"));
        }
        List<Map<String, Object>> difference = new ArrayList<>();
        for (Map<String, Object> map : comparisonOperationIssues) {
            if (!issueInstanceIds.contains(map.get("issueInstanceId"))) {
                difference.add(map);
            }
        }
        return difference;
    }

    /**
     * Pages the operations of one project version. An empty page of the requested size comes back
     * when no version id is given, the version does not exist, or a non-admin caller fails
     * Common.isProjectPermission on the version's project; otherwise sorting is applied and the
     * mapper query runs with tenant scoping.
     */
    @Override
    public PageResult<Map<String, Object>> findByParams(OperationRequest operationRequest) {
        Page<Map<String, Object>> page = new Page<>(operationRequest.getPageNo(), operationRequest.getPageSize());
        if (operationRequest.getProjectVersionId() == null) {
            return PageResultFactory.createPageResult(page);
        }
        ProjectVersion projectVersion = this.projectVersionService.getById(operationRequest.getProjectVersionId());
        if (projectVersion == null) {
            return PageResultFactory.createPageResult(page);
        }
        if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
            Project project = this.projectService.getById(projectVersion.getProjectId());
            if (!Common.isProjectPermission(project)) {
                return PageResultFactory.createPageResult(page);
            }
        }
        // OrderUtil receives the requested sort field and order together with 'id' and descending
        // items on createTime, converted by camelhumpToUnderline, and on id.
        OrderUtil.setOrder(page, operationRequest.getSortField(), operationRequest.getSortOrder(), "id", OrderItem.descs(OrderUtil.camelhumpToUnderline("createTime"), "id"));
        // The page object is handed to the mapper so the MyBatis-Plus pagination can apply it, and
        // the returned rows are then set as the page's records.
        List<Map<String, Object>> list = getBaseMapper().findByParams(page, operationRequest, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        page.setRecords(list);
        return PageResultFactory.createPageResult(page);
    }

    /**
     * Count of operations visible under the caller's tenant scope.
     */
    @Override
    public int findTotal() {
        return getBaseMapper().findTotal(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Streams the report file of an operation to the response. The operation is looked up by task
     * when taskId is given, otherwise by id, both tenant-scoped; when nothing is found the method
     * returns without writing anything. The file lives at dataDir/issues/report/fileName, and a
     * missing or unreadable file ends in an INTERNAL_SERVER_ERROR HttpStatusException.
     */
    @Override
    public void download(Integer id, Integer taskId, HttpServletResponse response) {
        Map<String, Object> operation;
        if (taskId != null) {
            operation = getBaseMapper().findOneByTaskId(taskId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        } else {
            operation = getBaseMapper().findById(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        }
        if (operation == null) {
            return;
        }
        byte[] fileBytes;
        try {
            String absoluteFile = dataDir + File.separator + "issues/report" + File.separator + MapUtils.getString(operation, "fileName");
            // The exception thrown for a missing file is caught by the catch below, logged a
            // second time and replaced by an equal one, so callers see the same error either way.
            if (!FileUtil.exist(absoluteFile)) {
                String errorMessage = StrUtil.format("bucket={},key={}", "issues/report", MapUtils.getString(operation, "fileName"));
                log.error("获取文件流异常，具体信息为：{}", errorMessage);
                throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "获取文件流异常，请联系管理员");
            }
            fileBytes = FileUtil.readBytes(absoluteFile);
        } catch (Exception e) {
            log.error("获取文件流异常，具体信息为：{}", e.getMessage());
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "获取文件流异常，请联系管理员");
        }

        try {
            // reset clears any status, headers and buffered output set earlier, so only the
            // download headers below are sent.
            response.reset();
            //告诉页面可读取Content-Disposition头部。项目安全方面，默认axios不能访问自定义的响应头部,这里给出访问权限
            response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
            // The suggested name is project name plus version name plus the stored file's
            // extension, URL-encoded; project 'app', version 'v1' and stored 'r.pdf' give
            // 'appv1.pdf' before encoding.
            response.setHeader("Content-Disposition", "attachment; filename=\"" + URLUtil.encode(
                    MapUtils.getString(operation, "projectName")
                            + MapUtils.getString(operation, "versionName")
                            + MapUtils.getString(operation, "fileName").substring(MapUtils.getString(operation, "fileName").lastIndexOf("."))) + "\"");
            // The length is the byte count of the file, which was read fully into memory above.
            response.addHeader("Content-Length", "" + fileBytes.length);
            response.setContentType("application/octet-stream;charset=UTF-8");
            // Hutool writes the whole array and, with true, closes the response stream afterwards.
            IoUtil.write(response.getOutputStream(), true, fileBytes);
        } catch (IOException e) {
            log.error("获取文件流异常，具体信息为：{}", e.getMessage());
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "获取文件流异常，请联系管理员");
        }
    }

    /**
     * Loads one issue's detail map with tenant scoping and enriches it. Four text fields go
     * through Common.replaceInfo when not blank, a stored issue status of 3 is moved to 2, the
     * issue's vulnerability traces in its operation are added under 'traces', and ruleGuid is
     * shortened. A null map from the mapper skips every step and is returned as null, since
     * MapUtil.getStr yields null for it.
     */
    @Override
    public Map<String, Object> findIssueDetailByIssueId(Integer issueId) {
        Map<String, Object> data = scanIssueMapper.findById(issueId, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (Strings.isNotBlank(MapUtil.getStr(data, "recommendations"))) {
            data.put("recommendations", com.pritevel.codex.svs.common.Common.replaceInfo(MapUtil.getStr(data, "recommendations")));
        }
        if (Strings.isNotBlank(MapUtil.getStr(data, "issueAbstract"))) {
            data.put("issueAbstract", com.pritevel.codex.svs.common.Common.replaceInfo(MapUtil.getStr(data, "issueAbstract")));
        }
        if (Strings.isNotBlank(MapUtil.getStr(data, "explanation"))) {
            data.put("explanation", com.pritevel.codex.svs.common.Common.replaceInfo(MapUtil.getStr(data, "explanation")));
        }
        if (Strings.isNotBlank(MapUtil.getStr(data, "tips"))) {
            data.put("tips", com.pritevel.codex.svs.common.Common.replaceInfo(MapUtil.getStr(data, "tips")));
        }
        if (data != null && !data.isEmpty()) {
            // Viewing a detail changes a stored status 3 into 2; the returned map still carries 3
            // because it was read before the update. MapUtils.getByteValue yields 0 when the key
            // is missing, so such maps are left alone.
            if (MapUtils.getByteValue(data, "issueStatus") == 3) {
                ScanIssue issue = scanIssueMapper.selectById(issueId);
                issue.setIssueStatus((byte) 2);
                scanIssueMapper.updateById(issue);
            }
            // Traces are selected by both the issue id and the operation id from the map,
            // converted to VulnerabilityTrace and grouped by issueService.buildTraces into a list
            // of trace lists.
            List<ScanVulnerabilityTrace> vulnerabilityTraces = scanVulnerabilityTraceMapper.findByTraces(issueId, MapUtils.getInteger(data, "operationId"));
            List<VulnerabilityTrace> vulnerabilityTracesList = StreamUtil.mapToList(vulnerabilityTraces, ScanVulnerabilityTrace::toVulnerabilityTrace);
            List<List<TraceVo>> traces = issueService.buildTraces(vulnerabilityTracesList);
            data.put("traces", traces);

            // Values longer than six characters are cut to their first two and last six
            // characters: 'ABCDEFGHIJ' becomes 'ABEFGHIJ', and a seven-character 'ABCDEFG' becomes
            // 'ABBCDEFG' because the two parts overlap. Shorter values, null values and a missing
            // key are left as they are.
            if (data.containsKey("ruleGuid")) {
                String ruleGuid = MapUtils.getString(data, "ruleGuid", "");
                if (ruleGuid.length() > 6) {
                    String firstTwoChars = ruleGuid.substring(0, 2);
                    int length = ruleGuid.length();
                    String lastSixChars = ruleGuid.substring(length - 6);
                    data.put("ruleGuid", firstTwoChars + lastSixChars);
                }
            }
        }
        return data;
    }

    /**
     * Returns one stored source file of an operation for display: an empty map when the
     * tenant-scoped lookup finds nothing, otherwise fileName, content and, for a non-empty name, a
     * languageName derived from the extension.
     */
    @Override
    public Map<String, Object> findSourceByOperationIdAndFileName(Integer id, String fileName) {
        Map<String, Object> data = new HashMap<>(5);
        ScanIssueSourceFile issueSourceFile = this.scanIssueSourceFileMapper.findSourceByOperationIdAndFileName(id, fileName, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (issueSourceFile == null) {
            return data;
        }
        data.put("fileName", fileName);
        data.put("content", issueSourceFile.getContent());
        if (Strings.isNotEmpty(fileName)) {
            // The extension is everything after the last dot; a name without a dot gives index -1
            // + 1 = 0, so the whole name becomes the suffix, e.g. 'Makefile' yields 'Makefile'.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            // Matching is case-sensitive: 'C' maps to c++ while 'c' maps to c, and an unlisted
            // suffix such as 'JAVA' or 'ts' is returned unchanged as the language name.
            switch (suffix) {
                case "java":
                    data.put("languageName", "java");
                    break;
                case "jsp":
                    data.put("languageName", "jsp");
                    break;
                case "yml":
                    data.put("languageName", "yaml");
                    break;
                case "xml":
                    data.put("languageName", "xml");
                    break;
                case "pom":
                    data.put("languageName", "pom");
                    break;
                case "cs":
                    data.put("languageName", "C#");
                    break;
                case "c":
                    data.put("languageName", "c");
                    break;
                case "cc":
                    data.put("languageName", "c++");
                    break;
                case "cpp":
                    data.put("languageName", "c++");
                    break;
                case "cxx":
                    data.put("languageName", "c++");
                    break;
                case "C":
                    data.put("languageName", "c++");
                    break;
                case "c++":
                    data.put("languageName", "c++");
                    break;
                case "vue":
                    data.put("languageName", "vue");
                    break;
                case "html":
                    data.put("languageName", "html");
                    break;
                case "css":
                    data.put("languageName", "css");
                    break;
                case "scss":
                    data.put("languageName", "scss");
                    break;
                case "less":
                    data.put("languageName", "less");
                    break;
                case "js":
                    data.put("languageName", "javascript");
                    break;
                case "php":
                    data.put("languageName", "php");
                    break;
                case "go":
                    data.put("languageName", "go");
                    break;
                case "groovy":
                    data.put("languageName", "groovy");
                    break;
                case "py":
                    data.put("languageName", "python");
                    break;
                case "sql":
                    data.put("languageName", "plsql");
                    break;
                case "rb":
                    data.put("languageName", "ruby");
                    break;
                case "scala":
                    data.put("languageName", "scala");
                    break;
                case "swift":
                    data.put("languageName", "swift");
                    break;
                case "vb":
                    data.put("languageName", "Visual Basic");
                    break;
                default:
                    data.put("languageName", suffix);
            }
        }
        return data;
    }

    /**
     * Schedules a one-shot Quartz job that starts the operation at its timing time. A time already
     * past is pushed to 20 seconds from now and a null time to 5 seconds from now. The job, keyed
     * by the operation guid, carries the operation id, creator full name, tenant id and a timing
     * flag. If Quartz refuses, the task and operation get status 3 and quality status 0, and the
     * error is logged rather than thrown.
     */
    private void addJobAndTrigger(Operation operation, String fullName, Date timingTime) {
        try {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime startTime;
            if (timingTime != null) {
                // The Date is converted in the JVM's default zone, which is also the zone a cron
                // trigger uses when none is set on it.
                startTime = timingTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                if (startTime.isBefore(now)) {
                    startTime = now.plusSeconds(20);
                }
            } else {
                startTime = now.plusSeconds(5);
            }
            JobDetail startJobDetail = JobBuilder.newJob(StartJob.class)
                    .withIdentity("operation_job_" + operation.getGuid(), "operation_job_group")
                    .usingJobData("operationId", operation.getId())
                    .usingJobData("fullName", fullName)
                    .usingJobData("tenantId", operation.getTenantId())
                    .usingJobData("timing", true)
                    .build();
            // The cron expression names a single second of a single year, so it fires once: second
            // s, minute m, hour h, day d, month M and year y give 's m h d M ? y', with ? for day
            // of week because day of month is set.
            String startCron = String.format("%d %d %d %d %d ? %d", startTime.getSecond(), startTime.getMinute(), startTime.getHour(), startTime.getDayOfMonth(), startTime.getMonthValue(), startTime.getYear());
            CronTrigger startCronTrigger = TriggerBuilder.newTrigger().withIdentity("operation_trigger_" + operation.getGuid(),
                            "operation_trigger_group")
                    .withSchedule(
                            CronScheduleBuilder.cronSchedule(startCron)
                    ).build();
            // scheduleJob throws a SchedulerException when a job or trigger with the same
            // guid-based key already exists, which lands in the catch below.
            scheduler.scheduleJob(startJobDetail, startCronTrigger);
        } catch (SchedulerException e) {
            Task task = taskMapper.selectById(operation.getTaskId());
            if (task != null) {
                task.setLastStatus((byte) 3);
                task.setLastQualityStatus((byte) 0);
                // Start and last times are set to the intended timing time and the end time to
                // now, so the failed attempt is recorded at the moment it was meant to run.
                task.setLastTime(timingTime);
                this.taskMapper.updateById(task);
            }
            operation.setStatus((byte) 3);
            operation.setQualityStatus((byte) 0);
            operation.setStartTime(timingTime);
            operation.setEndTime(new Date());
            getBaseMapper().updateById(operation);
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Removes the trigger and job created by addJobAndTrigger, rebuilding their keys from the
     * operation guid; names and groups must match the ones used there. Quartz reports missing keys
     * by returning false from unscheduleJob and deleteJob, and those results are ignored.
     */
    public void deleteJob(Operation operation) throws SchedulerException {
        TriggerKey triggerKey = TriggerKey.triggerKey("operation_trigger_" + operation.getGuid(), "operation_trigger_group");
        scheduler.pauseTrigger(triggerKey);
        scheduler.unscheduleJob(triggerKey);
        JobKey jobKey = JobKey.jobKey("operation_job_" + operation.getGuid(), "operation_job_group");
        scheduler.deleteJob(jobKey);
    }

    /**
     * Spring Data derives the query from the method name: operations of the task, newest create
     * time first, cut to the page request's size and offset.
     */
    @Override
    public List<Operation> findAllByTaskId(Integer id, PageRequest page) {
        return this.operationRepository.findAllByTaskIdOrderByCreateTimeDesc(id, page);
    }

    /**
     * Lists operations to show as currently active: those executing now plus those that ended with
     * success or failure within the last seconds, six by default, limited to the caller's tenant
     * when one is set. Each entry carries the task name, falling back to the operation serial when
     * the task is gone, along with the status and the latest agent step.
     */
    @Override
    public List<OperationSimpleInfo> findExecutionRecent(Integer seconds) {
        seconds = ObjectUtils.defaultIfNull(seconds, 6);
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        QOperation qOperation = QOperation.operation;
        // With seconds 6 the cut-off is now minus 6000 ms; seconds * 1000 is int arithmetic, so
        // values above 2147483 wrap around.
        JPAQuery<Operation> query = jpaQueryFactory.query()
                .select(qOperation)
                .from(qOperation)
                .where(
                        QueryBuilder
                                .builder()
                                .or(qOperation.status.eq(OperationEnum.Status.EXECUTING.code().byteValue()),
                                        qOperation.status.in(OperationEnum.Status.SUCCESS.code().byteValue(), OperationEnum.Status.FAILURE.code().byteValue())
                                                .and(qOperation.endTime.after(new Date(System.currentTimeMillis() - (seconds * 1000)))))
                                .eq(Objects.nonNull(tenantId), qOperation.tenantId, tenantId)
                                .build());
        List<Operation> operations = query.fetch();
        if (ObjectUtils.isEmpty(operations)) {
            return Collections.emptyList();
        }
        // Tasks are fetched in one batch by the distinct task ids and indexed by id, so no lookup
        // per operation is needed.
        List<Task> taskList = this.taskRepository.findAllById(StreamUtil.mapToSet(operations, Operation::getTaskId));
        Map<Integer, Task> idMapTask = StreamUtil.mapBy(taskList, Task::getId);
        return operations.stream()
                .map(operation -> {
                    OperationSimpleInfo operationSimpleInfo = new OperationSimpleInfo();
                    Integer taskId = operation.getTaskId();
                    operationSimpleInfo.setTaskId(taskId);
                    if (idMapTask.containsKey(taskId)) {
                        operationSimpleInfo.setTaskName(idMapTask.get(taskId).getName());
                    } else {
                        operationSimpleInfo.setTaskName(operation.getName());
                    }
                    operationSimpleInfo.setOperationId(operation.getId());
                    operationSimpleInfo.setStatus(operation.getStatus());
                    // Each operation's step is fetched separately from the agent service.
                    OperationStepInfo stepInfo = this.parseStepInfo(operation);
                    operationSimpleInfo.setStep(stepInfo);
                    return operationSimpleInfo;
                })
                .collect(Collectors.toList());
    }

    /**
     * Reports progress as the agent job step with the highest index; when the agent job has no
     * steps, a waiting step is returned instead.
     */
    private OperationStepInfo parseStepInfo(Operation operation) {
        List<AgentJobStep> allSteps = agentService.findAllJobStepsByAgentJobId(operation.getAgentJobId());
        return allSteps.stream()
                .max(Comparator.comparingInt(AgentJobStep::getIndex))
                .map(agentJobStep -> {
                    OperationStepInfo operationStepInfo = new OperationStepInfo();
                    operationStepInfo.setIndex(agentJobStep.getIndex());
                    operationStepInfo.setTotal(agentJobStep.getTotal());
                    operationStepInfo.setCurrentStep(agentJobStep.getCurrentStep());
                    operationStepInfo.setMessage(agentJobStep.getMessage());
                    return operationStepInfo;
                })
                .orElseGet(this::initWaitingStep);
    }

    /**
     * Placeholder progress with index and total 0, current step 等待中 and an empty message.
     */
    private OperationStepInfo initWaitingStep() {
        OperationStepInfo operationStepInfo = new OperationStepInfo();
        operationStepInfo.setIndex(0);
        operationStepInfo.setTotal(0);
        operationStepInfo.setCurrentStep("等待中");
        operationStepInfo.setMessage("");
        return operationStepInfo;
    }

    /**
     * Builds dashboard figures for operations created between the query's start and end dates,
     * limited to the caller's tenant and, when project ids are given, to those projects' versions.
     * It counts operations per calendar day and per known status, and sums code lines and file
     * counts over the distinct tasks that had operations in the window.
     */
    @Override
    public OperationStatisticsOverview statisticsOperation(OverviewStatisticsQuery query) {
        Date endDate = query.parseEndDateOrDefault();
        Date startDate = query.parseStartDateOrDefault();
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        List<Integer> projectIds = SplitUtils.splitToInt(query.getProjectIds());
        Set<Integer> projectVersionIds = new HashSet<>();
        // Project ids are translated to version ids because operations reference versions, not
        // projects.
        if (ObjectUtils.isNotEmpty(projectIds)) {
            projectVersionRepository.findAllByProjectIdIn(projectIds)
                    .forEach(projectVersion -> projectVersionIds.add(projectVersion.getId()));
        }

        Map<Date, Integer> operationTrendCounter = new HashMap<>();
        Map<OperationEnum.Status, Integer> operationStatusCounter = new HashMap<>();
        QOperation qOperation = QOperation.operation;
        List<Operation> operations = jpaQueryFactory
                .selectFrom(qOperation)
                .where(QueryBuilder
                        .builder()
                        .after(qOperation.createTime, startDate)
                        .before(qOperation.createTime, endDate)
                        .eq(Objects.nonNull(tenantId), qOperation.tenantId, tenantId)
                        .in(ObjectUtils.isNotEmpty(projectIds), qOperation.projectVersionId, projectVersionIds)
                        .build()
                )
                .fetch();
        operations.forEach(operation -> {
                    // Creation times are cut to midnight in the default zone, so operations at
                    // 09:00, 13:00 and 22:00 of one day all add to the same key, giving that day a
                    // count of 3; days without operations do not appear.
                    Date date = DateUtils.truncate(operation.getCreateTime(), Calendar.DATE);
                    operationTrendCounter.put(date, operationTrendCounter.getOrDefault(date, 0) + 1);

                    Byte statusCode = operation.getStatus();
                    if (Objects.nonNull(statusCode)) {
                        // Codes that BaseEnum.getEnum does not map to an OperationEnum.Status come
                        // back null and are skipped, as are null status codes, so the status
                        // counts can add up to less than the number of operations.
                        OperationEnum.Status status = BaseEnum.getEnum(OperationEnum.Status.class, statusCode.intValue());
                        if (Objects.nonNull(status)) {
                            operationStatusCounter.put(status, operationStatusCounter.getOrDefault(status, 0) + 1);
                        }
                    }
                }
        );

        // Trend entries are sorted by day ascending; the status list keeps HashMap iteration
        // order, which is unspecified.
        List<OperationTrendStatistics> operationTrendStatisticsList = operationTrendCounter.entrySet().stream()
                .map(entry -> {
                    OperationTrendStatistics operationTrendStatistics = new OperationTrendStatistics();
                    operationTrendStatistics.setDate(entry.getKey());
                    operationTrendStatistics.setCount(entry.getValue());
                    return operationTrendStatistics;
                })
                .sorted(Comparator.comparing(OperationTrendStatistics::getDate))
                .collect(Collectors.toList());
        List<OperationStatusStatistics> operationStatusStatisticsList = operationStatusCounter.entrySet().stream()
                .map(entry -> {
                    OperationStatusStatistics operationStatusStatistics = new OperationStatusStatistics();
                    operationStatusStatistics.setStatus(entry.getKey());
                    operationStatusStatistics.setCount(entry.getValue());
                    return operationStatusStatistics;
                })
                .collect(Collectors.toList());
        // Code and file totals count each distinct task once, not once per operation: task A with
        // three operations and 1200 lines plus task B with 800 lines give codeTotal 2000. Tasks
        // without a statistics row add nothing.
        List<Task> tasks = taskRepository.findAllById(StreamUtil.mapToSet(operations, Operation::getTaskId));
        List<TaskCodeStatistics> taskCodeStatisticsList = taskCodeStatisticsRepository.findAllByTaskIdIn(StreamUtil.mapToSet(tasks, Task::getId));
        Map<Integer, TaskCodeStatistics> taskIdMapCodeStatistics = StreamUtil.mapBy(taskCodeStatisticsList, TaskCodeStatistics::getTaskId);
        long codeTotal = 0;
        int fileTotal = 0;
        for (Task task : tasks) {
            TaskCodeStatistics taskCodeStatistics = taskIdMapCodeStatistics.get(task.getId());
            if (Objects.nonNull(taskCodeStatistics)) {
                codeTotal += taskCodeStatistics.getCode();
                fileTotal += taskCodeStatistics.getFile();
            }
        }
        OperationStatisticsOverview result = new OperationStatisticsOverview();
        result.setOperationTrendStatistics(operationTrendStatisticsList);
        result.setOperationStatusStatistics(operationStatusStatisticsList);
        result.setCodeTotal(codeTotal);
        result.setFileTotal(fileTotal);
        return result;
    }
}
