/*
 * Creates, copies, edits, deletes and queries project versions, scoping each lookup by the
 * caller's tenant id and whether they hold ROLE_ADMIN, as read from SecurityUtils. Version
 * creation goes through ProjectMapper to find the owning project, and task work is handed to
 * TaskService: copying clones a version's tasks, and deleting removes them first. Writes record an
 * audit entry through AuditLogger under the project-management category. The class-level
 * @Transactional makes each public method one transaction, so a runtime exception partway through,
 * such as in the task copy, rolls back the version insert as well.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.pojo.ProjectVersionRequest;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 服务实现类
 *
 */
@Service
@Transactional
public class ProjectVersionServiceImpl extends ServiceImpl<ProjectVersionMapper, ProjectVersion> implements ProjectVersionService {

    /**
     * Used to resolve the owning project, both for access checks and for the project name shown in
     * audit messages.
     */
    @Resource
    private ProjectMapper projectMapper;

    /**
     * Owns the tasks attached to a version; copying, deleting and third-party analysis all
     * delegate task work here.
     */
    @Resource
    private TaskService taskService;

    @Resource
    private AuditLogger auditLogger;

    /**
     * Looks up a version by name within a project; the tenant id and admin flag are passed to the
     * mapper query alongside the name.
     */
    @Override
    public ProjectVersion findByName(String name, Integer projectId) {
        return baseMapper.findByName(name, projectId, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Reuses the version named in the request if one exists for this project, otherwise creates
     * it; the resulting id is written into info before the task is created. Returns 0 if the
     * insert fails, else whatever TaskService returns.
     */
    @Override
    public int addThirdPartyAnalysis(AnalysisInfo info, Integer projectId, MultipartFile sourceFile
            , ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
        ProjectVersion projectVersion = baseMapper.findByName(thirdPartyAnalysisRequest.getVersionName(), projectId
                , SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // A new version made here starts at status 1 and takes its tenant from the current user
        // rather than from the project.
        if (projectVersion == null) {
            projectVersion = new ProjectVersion();
            projectVersion.setTenantId(SecurityUtils.getCurrentUserTenantId());
            projectVersion.setProjectId(projectId);
            projectVersion.setBuildId(ProjectServiceImpl.getGuid());
            projectVersion.setName(thirdPartyAnalysisRequest.getVersionName());
            projectVersion.setCreateTime(new Date());
            projectVersion.setUpdateTime(new Date());
            projectVersion.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            projectVersion.setUpdateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            projectVersion.setStatus((byte) 1);

            // Stopping here on a failed insert keeps info and the task from pointing at a version
            // that has no id.
            int row = baseMapper.insert(projectVersion);
            if (row <= 0) {
                return 0;
            }
        }
        info.setVersionId(projectVersion.getId());

        // This create event is logged whether the version was just inserted or already existed.
        auditLogger.logCreateEvent("项目管理", String.format("新建【%s】项目的【%s】版本", thirdPartyAnalysisRequest.getProjectName()
                , thirdPartyAnalysisRequest.getVersionName()),
                String.format("新建【%s】项目的【%s】版本;\n", thirdPartyAnalysisRequest.getProjectName()
                        , thirdPartyAnalysisRequest.getVersionName()));

        return taskService.addThirdPartyAnalysis(info, projectVersion.getId(), sourceFile, thirdPartyAnalysisRequest);
    }

    /**
     * Throws ResourceNotFoundException when the project is missing or not visible to the caller.
     * The tenant id is copied from the project rather than the user, so an admin creating a
     * version stores the project's tenant.
     */
    @Override
    public ProjectVersion add(ProjectVersionRequest projectVersionRequest) {
        Project project = projectMapper.findById(projectVersionRequest.getProjectId(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (project == null) {
            throw new ResourceNotFoundException("项目不存在");
        }
        ProjectVersion projectVersion = new ProjectVersion();
        projectVersion.setTenantId(project.getTenantId());
        projectVersion.setProjectId(projectVersionRequest.getProjectId());
        projectVersion.setBuildId(ProjectServiceImpl.getGuid());
        // A turning id marks the version with status 2; without one the status is left null here
        // and defaulted to 1 below.
        if (projectVersionRequest.getTurningId() != null) {
            projectVersion.setTurningId(projectVersionRequest.getTurningId());
            projectVersion.setStatus((byte) 2);
        }
        projectVersion.setName(projectVersionRequest.getName());
        projectVersion.setDescription(projectVersionRequest.getDescription());
        projectVersion.setCreateTime(new Date());
        projectVersion.setUpdateTime(new Date());
        projectVersion.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        projectVersion.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        if (projectVersion.getStatus() == null) {
            projectVersion.setStatus((byte) 1);
        }

        // The audit entry is written before the insert; inside the transaction, a failing insert
        // that throws also rolls back anything the logger did in the same transaction.
        auditLogger.logCreateEvent("项目管理", String.format("新建【%s】项目的【%s】版本", project.getName()
                , projectVersion.getName()),
                String.format("新建【%s】项目的【%s】版本;\n", project.getName()
                        , projectVersion.getName()));

        baseMapper.insert(projectVersion);

        return projectVersion;
    }

    /**
     * Recursively appends "_copy" until the name is absent from otherVersionNames, then sets it.
     * Example: with "v1_copy" and "v1_copy_copy" taken, an input of "v1_copy" ends as
     * "v1_copy_copy_copy". A null list sets the name unchanged.
     */
    private void transitionVersionName(ProjectVersion projectVersion, String copyVersionName, List<String> otherVersionNames) {
        if (otherVersionNames == null || !otherVersionNames.contains(copyVersionName)) {
            projectVersion.setName(copyVersionName);
            return;
        }
        copyVersionName = copyVersionName + "_copy";
        transitionVersionName(projectVersion, copyVersionName, otherVersionNames);
    }

    /**
     * Returns 0 when the source is missing or the caller fails the tenant check, else inserts a
     * copy with status 3, clones its tasks and returns 1.
     */
    @Override
    public int copyVersion(Integer oldProjectVersionId) {
        ProjectVersion oldProjectVersion = baseMapper.selectById(oldProjectVersionId);
        // Admins pass. A non-admin without a tenant may only touch versions with a null tenant,
        // and a non-admin with a tenant must match the version's tenant ignoring case; the same
        // test guards edit and del.
        if (oldProjectVersion == null
                || (SecurityUtils.getCurrentUserTenantId() == null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && oldProjectVersion.getTenantId() != null)
                || (SecurityUtils.getCurrentUserTenantId() != null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(oldProjectVersion.getTenantId()))) {
            return 0;
        }
        Project project = projectMapper.findById(oldProjectVersion.getProjectId(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        ProjectVersion projectVersion = new ProjectVersion();
        projectVersion.setTenantId(oldProjectVersion.getTenantId());
        projectVersion.setProjectId(oldProjectVersion.getProjectId());
        // The base name always gets one "_copy" suffix; the duplicate search below only runs when
        // the project already has version names.
        projectVersion.setName(oldProjectVersion.getName() + "_copy");
        List<String> versions = baseMapper.findNameByProjectId(project.getId()
                , SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (versions != null && !versions.isEmpty()) {
            transitionVersionName(projectVersion, projectVersion.getName(), versions);
        }
        projectVersion.setBuildId(ProjectServiceImpl.getGuid());
        projectVersion.setDescription(oldProjectVersion.getDescription());
        projectVersion.setCreateTime(new Date());
        projectVersion.setUpdateTime(new Date());
        projectVersion.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        projectVersion.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        projectVersion.setStatus((byte) 3);
        int row = baseMapper.insert(projectVersion);
        if (row > 0) {
            // Tasks are fetched with the old version's own tenant id, not the caller's.
            List<Task> oldTasks = taskService.findByProjectVersionId(oldProjectVersionId, oldProjectVersion.getTenantId());
            if (!oldTasks.isEmpty()) {
                List<Task> tasks = new ArrayList<>();
                for (Task oldTask : oldTasks) {
                    // Each clone takes all properties of the source task, then is pointed at the
                    // new version (whose id the insert above must have filled), has its execution
                    // count reset to 0 and gets fresh timestamps and logins.
                    Task task = new Task();
                    BeanUtil.copyProperties(oldTask, task);
                    task.setProjectVersionId(projectVersion.getId());
                    task.setExecutionNumber(0);
                    task.setCreateTime(new Date());
                    task.setUpdateTime(new Date());
                    task.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
                    task.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
                    tasks.add(task);
                }
                taskService.batchSave(tasks);
            }

            auditLogger.logCreateEvent("项目管理", String.format("复制【%s】项目的【%s】版本", project.getName()
                    , oldProjectVersion.getName()),
                    String.format("复制【%s】项目的【%s】版本;\n", project.getName()
                            , oldProjectVersion.getName()));

            return 1;
        }
        return 0;
    }

    /**
     * Applies the request's name and description to an existing version and returns the mapper's
     * updated-row count, or 0 when the version is missing or the tenant check fails.
     */
    @Override
    public int edit(ProjectVersionRequest projectVersionRequest) {
        ProjectVersion projectVersion = baseMapper.selectById(projectVersionRequest.getId());
        if (projectVersion == null
                || (SecurityUtils.getCurrentUserTenantId() == null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && projectVersion.getTenantId() != null)
                || (SecurityUtils.getCurrentUserTenantId() != null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(projectVersion.getTenantId()))) {
            return 0;
        }

        Project project = projectMapper.findById(projectVersion.getProjectId(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // Logged before the setters run, because the message needs the old name alongside the new
        // one; moving it below would report the new name twice.
        auditLogger.logUpdateEvent("项目管理", String.format("修改【%s】项目的【%s】版本", project.getName()
                        , projectVersion.getName()),
                String.format("修改【%s】项目的【%s】版本，把版本名称【%s】修改为【%s】;\n", project.getName()
                        , projectVersion.getName(), projectVersion.getName(), projectVersionRequest.getName()));

        projectVersion.setName(projectVersionRequest.getName());
        projectVersion.setDescription(projectVersionRequest.getDescription());
        projectVersion.setUpdateTime(new Date());
        projectVersion.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

        return baseMapper.updateById(projectVersion);
    }

    /**
     * Deletes each of the version's tasks, then the version itself, and returns the deleted-row
     * count, or 0 when the version is missing or not accessible.
     */
    @Override
    public int del(Integer id, Boolean isEvent) {
        ProjectVersion projectVersion = baseMapper.selectById(id);
        if (projectVersion == null
                || (SecurityUtils.getCurrentUserTenantId() == null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && projectVersion.getTenantId() != null)
                || (SecurityUtils.getCurrentUserTenantId() != null
                && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(projectVersion.getTenantId()))) {
            return 0;
        }

        Project project = projectMapper.findById(projectVersion.getProjectId(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));

        // Task lookup here uses the caller's tenant id, unlike copyVersion which uses the
        // version's own tenant.
        List<Task> tasks = taskService.findByProjectVersionId(id, SecurityUtils.getCurrentUserTenantId());
        if (!tasks.isEmpty()) {
            // Each task is removed through TaskService.del with false as the second argument, one
            // call per task.
            tasks.forEach(o -> taskService.del(o.getId(), false));
        }

        int row = baseMapper.deleteById(id);

        // isEvent is only unboxed when a row was deleted, so it must be non-null in that case or a
        // NullPointerException is thrown; when false, the delete happens without an audit entry.
        if (row > 0 && isEvent) {

            auditLogger.logDeleteEvent("项目管理", String.format("删除【%s】项目的【%s】版本", project.getName()
                    , projectVersion.getName()),
                    String.format("删除【%s】项目的【%s】版本;\n", project.getName()
                            , projectVersion.getName()));

        }

        return row;
    }

    /**
     * Returns the version as a column map, with the tenant id and admin flag passed to the mapper.
     */
    @Override
    public Map<String, Object> findById(Integer versionId) {
        return baseMapper.findById(versionId, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * For non-admins the project must pass Common.isProjectPermission first; a denied caller gets
     * null rather than an empty list, so callers must handle null.
     */
    @Override
    public List<Map<String, Object>> findByProjectId(Integer projectId) {

        if (SecurityUtils.hasCurrentUserNoneOfAuthorities("ROLE_ADMIN")) {
            Project project = projectMapper.selectById(projectId);
            if (!Common.isProjectPermission(project)) {
                return null;
            }
        }

        return baseMapper.findByProjectId(projectId,
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Returns the openapi v2 ProjectVersion view objects, not the entity type used elsewhere in
     * this class.
     */
    @Override
    public List<com.pritevel.codex.svs.openapi.v2.vo.ProjectVersion> findVersions(Integer projectId) {
        return baseMapper.findVersions(projectId,
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Counts versions, passing the caller's tenant id and admin flag to the mapper.
     */
    @Override
    public int findVersionTotal() {
        return baseMapper.findVersionTotal(
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }
}
