package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.openapi.v2.vo.TaskVo;
import com.pritevel.codex.svs.pojo.NotifyEventItem;
import com.pritevel.codex.svs.pojo.TaskRequest;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * Extends IService. Tasks sit under project versions.
 */
public interface TaskService extends IService<Task> {
    /**
     * A task name is unique only within one version.
     */
    Task findByName(String name, Integer versionId);

    /**
     * Lowest level of the third-party flow, with the parent version ID given.
     */
    int addThirdPartyAnalysis(AnalysisInfo analysisInfo, Integer versionId, MultipartFile multipartFile, ThirdPartyAnalysisRequest request);

    /**
     * 根据项目名称、版本名称和任务名称查询任务
     *
     * @param projectName 项目名称
     * @param versionName 版本名称
     * @param taskName    任务名称
     * @return 任务信息
     */
    Task findByProjectVersionTaskName(String projectName, String versionName, String taskName);

    /**
     * Takes the task's url as it is; it is not hashed.
     */
    Task findByUrl(String url, Integer projectVersionId);

    /**
     * 新增一条记录
     *
     * @param file        文件
     * @param taskRequest 请求参数
     * @return 影响行数
     */
    int add(MultipartFile file, TaskRequest taskRequest);

    /**
     * 删除一条记录
     *
     * @param id      任务ID
     * @param isEvent 是否记录删除日志并删除源码文件
     * @return 影响行数
     */
    int del(Integer id, Boolean isEvent);

    /**
     * 修改一条记录
     *
     * @param file        文件
     * @param taskRequest 请求参数
     * @return 影响行数
     */
    int edit(MultipartFile file, TaskRequest taskRequest);

    /**
     * 单独修改代码
     *
     * @param task 任务参数
     * @return 影响行数
     */
    int updateCode(Task task);

    /**
     * 根据id查询任务
     *
     * @param taskId 任务ID
     * @return 任务信息
     */
    Map<String, Object> findById(Integer taskId);

    /**
     * 获取对比数据
     *
     * @param taskId 任务ID
     * @return 对比结果
     */
    List<Map<String, Object>> getComparisonCode(Integer taskId);

    /**
     * 扫描结果对比
     *
     * @param taskId 任务ID
     * @return 对比结果
     */
    Map<String, Object> getComparison(Integer taskId);

    /**
     * 不分页查询任务
     *
     * @param taskRequest 请求参数
     * @return 任务列表
     */
    List<Task> findAll(TaskRequest taskRequest);

    /**
     * Returns open API v2 view objects, not Task entities.
     */
    List<TaskVo> findByVersionId(Integer versionId);

    TaskVo findByTaskId(Integer taskId);

    /**
     * 根据参数分页查询任务
     *
     * @param taskRequest 请求参数
     * @return 分页结果
     */
    PageResult<Map<String, Object>> findByParams(TaskRequest taskRequest);

    /**
     * 查询任务总数
     *
     * @return 任务总数
     */
    int findTotal();

    /**
     * Returns a count for the whole batch.
     */
    int batchSave(List<Task> tasks);

    /**
     * Lists the tasks of one project version, restricted to the given tenant unless the caller is
     * an admin.
     */
    List<Task> findByProjectVersionId(Integer projectVersionId,String tenantId);

    /**
     * 导出 Excel
     *
     * @param taskId           任务ID
     * @param projectVersionId 任务所属的项目版本ID
     */
    void excelExportIssues(Integer taskId, Integer projectVersionId, HttpServletResponse response) throws Exception;

    /**
     * 导出 Html
     *
     * @param taskId 任务ID
     */
    void exportIssueHtmlReport(Integer taskId, HttpServletResponse response) throws Exception;

    /**
     * 导出 Word
     *
     * @param taskId 任务ID
     */
    void exportIssueWordReport(Integer taskId, HttpServletResponse response) throws Exception;

    /**
     * 导出 PDF
     */
    void exportIssuePdfReport(Integer taskId, HttpServletResponse response) throws Exception;

    /**
     * Takes no arguments, so the event list does not depend on any task.
     */
    List<NotifyEventItem> events();
}
