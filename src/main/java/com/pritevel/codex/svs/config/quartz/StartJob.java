/*
 * Runs one scheduled operation when Quartz fires this job. It reads operationId, fullName and
 * tenantId from the job data map and loads the operation and then its task. It saves a
 * TaskScheduling record whose task field is the task as JSON plus the operation id. It then marks
 * the operation and the task as executing. On success and on failure alike, it pauses and
 * unschedules the trigger and deletes the job, so each job runs once. Any exception marks
 * whichever records were loaded as failed and is logged, not rethrown.
 */
package com.pritevel.codex.svs.config.quartz;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.service.TaskSchedulingService;

import java.util.Date;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class StartJob extends QuartzJobBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartJob.class);

    private Scheduler scheduler;

    private ProjectVersionMapper projectVersionMapper;

    private TaskService taskService;
    private OperationService operationService;

    private TaskSchedulingService taskSchedulingService;

    public StartJob() {
    }

    @Autowired
    public StartJob(Scheduler scheduler,
                    ProjectVersionMapper projectVersionMapper,
                    TaskService taskService,
                    OperationService operationService,
                    TaskSchedulingService taskSchedulingService) {
        this.scheduler = scheduler;
        this.projectVersionMapper = projectVersionMapper;
        this.taskService = taskService;
        this.operationService = operationService;
        this.taskSchedulingService = taskSchedulingService;
    }

    @Override
    @Transactional
    public void executeInternal(JobExecutionContext jobExecutionContext) {
        // The trigger and job detail are read before the try block so the catch block can also
        // remove them.
        Trigger trigger = jobExecutionContext.getTrigger();
        JobDetail jobDetail = jobExecutionContext.getJobDetail();
        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        // Both records start as null so the catch block updates only what was loaded. A failure
        // while loading the operation leaves both untouched.
        Operation operation = null;
        Task task = null;

        try {
            // A missing or non-numeric operationId throws here and goes to the failure path before
            // anything is loaded.
            int operationId = jobDataMap.getInt("operationId");
            String fullName = jobDataMap.getString("fullName");
            String tenantId = jobDataMap.getString("tenantId");

            operation = operationService.getById(operationId);
            // The task is found through the operation's task id, so the operation has to be loaded
            // first.
            task = taskService.getById(operation.getTaskId());

            // 创建定时记录
            TaskScheduling taskScheduling = new TaskScheduling();
            taskScheduling.setTenantId(tenantId);
            taskScheduling.setStatus((byte) 1);
            taskScheduling.setCreator(fullName);
            // The task is serialized and parsed back into a JSONObject so operationId can be added
            // as an extra field without changing Task. The result is stored as a string.
            JSONObject taskJson = JSONObject.parseObject(JSONObject.toJSONString(task));
            taskJson.put("operationId", operation.getId());
            taskScheduling.setTask(taskJson.toJSONString());
            // If the project version is missing, this throws and the whole run goes to the failure
            // branch. The task name joins the two columns with a space, for example "demo 1.2".
            Map<String, Object> projectVersion = projectVersionMapper.getById(task.getProjectVersionId());

            taskScheduling.setCreator(operation.getCreateLogin());
            taskScheduling.setTaskName(projectVersion.get("projectName") + " " + projectVersion.get("versionName"));
            // The record is saved before the operation is linked to it, because the next step
            // reads taskScheduling.getId().
            taskSchedulingService.save(taskScheduling);

            //修改操作状态为开始
            operation.setTaskSchedulingId(taskScheduling.getId());
            operation.setStatus(OperationEnum.Status.EXECUTING.code().byteValue());
            operation.setStartTime(task.getStartTime());
            operationService.updateById(operation);

            //修改任务最新状态
            task.setLastStatus(OperationEnum.Status.EXECUTING.code().byteValue());
            taskService.updateById(task);

            //销毁job
            scheduler.pauseTrigger(trigger.getKey());
            scheduler.unscheduleJob(trigger.getKey());
            scheduler.deleteJob(jobDetail.getKey());

        } catch (Exception e) {
            // Start and end time are both set to now, and the quality status is set to 0.
            if (operation != null) {
                operation.setStatus(OperationEnum.Status.FAILURE.code().byteValue());
                operation.setStartTime(new Date());
                operation.setEndTime(new Date());
                operation.setQualityStatus((byte) 0);
                operationService.updateById(operation);
            }

            if (task != null) {
                task.setLastStatus(OperationEnum.Status.FAILURE.code().byteValue());
                task.setLastTime(new Date());
                task.setLastQualityStatus((byte) 0);
                taskService.updateById(task);
            }

            // Cleanup has its own try block so a scheduler error is logged here and the original
            // exception is still logged below.
            try {
                //销毁该job
                scheduler.pauseTrigger(trigger.getKey());
                scheduler.unscheduleJob(trigger.getKey());
                scheduler.deleteJob(jobDetail.getKey());
            } catch (SchedulerException schedulerException) {
                LOGGER.error(schedulerException.getMessage(), schedulerException);
            }

            LOGGER.error(e.getMessage(), e);
        }
    }
}
