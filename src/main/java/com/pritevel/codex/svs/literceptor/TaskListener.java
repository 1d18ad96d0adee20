/*
 * On each context refresh, marks work left running by an earlier run as stopped. Single tasks and
 * periodic operations are stopped through their mappers, then scheduler rows with status 1 or 2
 * are rewritten to 4. Spring publishes ContextRefreshedEvent again whenever the context is
 * refreshed, so the reset repeats each time.
 */
package com.pritevel.codex.svs.literceptor;

import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

@AutoConfiguration
@AutoConfigureOrder(-1)
public class TaskListener implements ApplicationListener<ContextRefreshedEvent> {


    private static final Logger LOGGER = LoggerFactory.getLogger(TaskListener.class);

    @Resource
    private TaskMapper taskMapper;

    @Resource
    private OperationMapper operationMapper;

    @Resource
    private TaskSchedulingRepository taskSchedulingRepository;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        try {
            LOGGER.info("重新启动，停止所有正在运行的任务");
            //运行中的单次任务
            taskMapper.stopByRunStatus();
            //运行中的周期任务
            operationMapper.stopByRunStatus();
            //重启初始化定时任务为停止状态
            List<TaskScheduling> tasks = taskSchedulingRepository.findAllByStatus((byte) 1);
            // findAllByStatus may return null or an empty list, and then nothing is updated;
            // otherwise each found row is written by its id.
            if (tasks != null && !tasks.isEmpty()) {
                tasks.forEach(o -> {
                    // Only updateStatusById reaches the store, and it writes 4; the 3 set here
                    // stays on the loaded object.
                    o.setStatus((byte) 3);
                    taskSchedulingRepository.updateStatusById(o.getId(), (byte) 4);
                });
            }
            List<TaskScheduling> runTasks = taskSchedulingRepository.findAllByStatus((byte) 2);
            if (runTasks != null && !runTasks.isEmpty()) {
                runTasks.forEach(o -> {
                    o.setStatus((byte) 3);
                    taskSchedulingRepository.updateStatusById(o.getId(), (byte) 4);
                });
            }

        } catch (Exception e) {
            LOGGER.error("重新启动，停止所有正在运行的任务失败" ,e);
        }


    }

}
