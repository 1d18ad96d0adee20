/*
 * Serves project records for the current user: it creates, edits, deletes and lists projects,
 * scoped by the caller's tenant id and ROLE_ADMIN authority from SecurityUtils. Writing methods
 * resolve role logins through UserDao, send team-change notices through one reused MessageDto,
 * write an audit entry, and then save the Project through the MyBatis-Plus base mapper. Version
 * rows go through ProjectVersionService: add can create a first version and del removes versions
 * before the project row. Per-project notification settings are replaced in EventNotifyRepository
 * after the project id is known. Read methods add membership filtering, analysis statistics,
 * Querydsl counts and JPA lookups.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.EventNotify;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.QProject;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.IssueMapper;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.pojo.ExportExcelProject;
import com.pritevel.codex.svs.pojo.OverviewStatisticsQuery;
import com.pritevel.codex.svs.pojo.ProjectDetail;
import com.pritevel.codex.svs.pojo.ProjectMember;
import com.pritevel.codex.svs.pojo.ProjectRequest;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.pojo.ProjectStatisticsOverview;
import com.pritevel.codex.svs.openapi.v1.vo.TaskSpecifyParam;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;
import com.pritevel.codex.svs.repository.EventNotifyRepository;
import com.pritevel.codex.svs.repository.ProjectRepository;
import com.pritevel.codex.svs.repository.ProjectVersionRepository;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.codex.svs.utils.SplitUtils;
import com.pritevel.nbx.common.util.StreamUtil;
import com.pritevel.nbx.message.dto.MessageDto;
import com.pritevel.nbx.message.service.sender.PersNoticesMsgSender;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.dao.UserDao;
import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

/**
 * 项目服务实现
 *
 */
@Service
@Transactional
public class ProjectServiceImpl extends ServiceImpl<ProjectMapper, Project> implements ProjectService {

    /**
     * Creates, lists and deletes project versions; add, del, findById, findDetailById and
     * addThirdPartyAnalysis all delegate version work to it.
     */
    @Resource
    private ProjectVersionService projectVersionService;
    @Resource
    private TaskMapper taskMapper;
    @Resource
    private IssueMapper issueMapper;
    @Resource
    private AuditLogger auditLogger;
    /**
     * Resolves logins to User records, for notice recipients, sender and audit display names, and
     * member lists.
     */
    @Resource
    private UserDao userDao;
    /**
     * Delivers the team-change notices that add and edit build.
     */
    @Resource
    private PersNoticesMsgSender persNoticesMsgSender;
    /**
     * Holds per-project notification settings; add and edit replace a project's whole set, and
     * findDetailById reads it back.
     */
    @Resource
    private EventNotifyRepository eventNotifyRepository;
    /**
     * Used only by statisticsProject, to run a Querydsl select over projects.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;
    /**
     * These JPA repositories serve getProjectInfo's lookups by id, next to the MyBatis-Plus
     * baseMapper that the other methods use.
     */
    @Resource
    private ProjectVersionRepository projectVersionRepository;
    @Resource
    private ProjectRepository projectRepository;

    @Override
    public List<ExportExcelProject> excelExport() {
        // Delegates straight to the mapper with no tenant or admin argument, unlike findByName and
        // findById.
        return baseMapper.excelExport();
    }

    @Override
    public Project findByName(String name) {
        // The caller's tenant id and admin flag go to the mapper query so that it can limit which
        // tenant's project the name matches.
        return baseMapper.findByName(name, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    /**
     * Creates a bare project for an external analysis request and hands version creation to
     * ProjectVersionService, returning that service's result.
     */
    @Override
    public int addThirdPartyAnalysis(AnalysisInfo info, MultipartFile sourceFile, ThirdPartyAnalysisRequest thirdPartyAnalysisRequest) {
        Project project = new Project();
        project.setTenantId(SecurityUtils.getCurrentUserTenantId());
        project.setName(thirdPartyAnalysisRequest.getProjectName());
        project.setCreateTime(new Date());
        project.setUpdateTime(new Date());
        project.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        project.setUpdateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
        // On a failed save, 0 is returned before any audit entry or version is written.
        boolean row = this.save(project);
        if (!row) {
            return 0;
        }
        // The generated project id is copied into info before delegating, so the version service
        // sees the new project.
        info.setProjectId(project.getId());

        auditLogger.logCreateEvent("项目管理", String.format("新建【%s】项目的【%s】版本", thirdPartyAnalysisRequest.getProjectName(), thirdPartyAnalysisRequest.getVersionName())
                , String.format("新建【%s】项目的【%s】版本;\n", thirdPartyAnalysisRequest.getProjectName(), thirdPartyAnalysisRequest.getVersionName()));

        return projectVersionService.addThirdPartyAnalysis(info, project.getId(), sourceFile, thirdPartyAnalysisRequest);
    }

    @Override
    public Task getAnalyseResult(TaskSpecifyParam thirdPartyAnalyseRequest) {
        // Looks up the task that the given TaskSpecifyParam identifies; getAnalyseStatistics uses
        // the same lookup.
        return taskMapper.getAnalyseResult(thirdPartyAnalyseRequest);
    }

    /**
     * Builds severity counts, a defect density and category names for the task that matches the
     * request.
     */
    @Override
    public Map<String, Object> getAnalyseStatistics(TaskSpecifyParam thirdPartyAnalyseRequest) {
        Task task = taskMapper.getAnalyseResult(thirdPartyAnalyseRequest);
        Map<String, Object> data = new HashMap<>();
        // With no matching task, every count and the density are 0 and categories is null, so
        // callers always get the same keys.
        if (task == null) {
            data.put("critical", 0);
            data.put("high", 0);
            data.put("medium", 0);
            data.put("low", 0);
            data.put("defectDensity", 0);
            data.put("categories", null);
            return data;
        }
        List<Map<String, Object>> issues = issueMapper.findComparisonByTaskId(task.getId());
        // Issues are counted by their friority value, with 1 to 4 mapped to critical, high, medium
        // and low; rows with any other value fall in none of the four counts.
        Long critical = issues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 1).count();
        Long high = issues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 2).count();
        Long medium = issues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 3).count();
        Long low = issues.parallelStream().filter(s -> MapUtils.getInteger(s, "friority") == 4).count();
        data.put("critical", critical);
        data.put("high", high);
        data.put("medium", medium);
        data.put("low", low);
        // A task without a code count gives a null density instead of a division.
        if (task.getCodeNumber() == null) {
            data.put("defectDensity", null);
        } else {
            long tempDefect = critical + high + medium + low;
            // Density is issues divided by code count, rounded HALF_UP to 3 decimals and then
            // multiplied by 100. For example, 7 issues over 2000 lines gives 0.0035, which rounds
            // to 0.004, and the stored value is 0.400. A code count of zero makes the divide throw
            // ArithmeticException.
            BigDecimal defectDensity = 
                 BigDecimal.valueOf(tempDefect)
                    .divide(BigDecimal.valueOf(task.getCodeNumber()), 3, RoundingMode.HALF_UP)
                    .multiply(BigDecimal.valueOf(100));
            data.put("defectDensity", defectDensity);
        }
        // Categories are gathered from every issue row, and the map receives a stream of the
        // distinct names.
        List<String> categories = issues.stream().map(s -> MapUtils.getString(s, "category")).collect(Collectors.toList());
        data.put("categories", categories.stream().distinct());
        return data;
    }

    /**
     * Returns the issue rows of one task, with three text fields passed through
     * Common.replaceInfo.
     */
    @Override
    public List<Map<String, Object>> getAnalyseIssue(Integer taskId) {
        List<Map<String, Object>> issues = issueMapper.getAnalyseIssue(taskId);
        // 不为空，先处理，后返回
        if (issues != null && !issues.isEmpty()) {
            // Rows are rewritten in place, so the list from the mapper is the list returned.
            issues.forEach(i -> {
                i.put("recommendations", Common.replaceInfo(MapUtils.getString(i, "recommendations")));
                i.put("issueAbstract", Common.replaceInfo(MapUtils.getString(i, "issueAbstract")));
                i.put("explanation", Common.replaceInfo(MapUtils.getString(i, "explanation")));
            });
            return issues;
        }
        // A null or empty result becomes an immutable empty list, so callers never receive null.
        return Collections.emptyList();
    }

    /**
     * Creates a project, notifies every assigned role holder, optionally creates a first version,
     * and stores notification settings; it returns the new project id.
     */
    @Override
    public int add(ProjectRequest projectRequest) {
        Project project = new Project();
        // Copies the matching request properties. The developer field is cleared right after the
        // copy and set again below, as a comma-joined string, only when the request lists
        // developers.
        BeanUtil.copyProperties(projectRequest, project);

        //新建项目时角色选人 查询涉及人员 做新建项目涉及到的人员统一通知
        project.setDeveloperLogin(null);
        // One MessageDto is reused for every notice; recipients and content are overwritten before
        // each send.
        MessageDto messageDto = new MessageDto();
        messageDto.setTitle("项目团队更新");
        messageDto.setSenderUserId(SecurityUtils.getCurrentUserId());
        // The sender must exist as a user; an unknown login throws BAD_REQUEST with the message
        // that the user cannot be found, before the project is saved.
        User loginUser = userDao.findOneByLogin(SecurityUtils.getCurrentUserLoginOrException()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
        List<String> userIds = new ArrayList<>();
        // With no manager given, the current user becomes manager and receives the manager notice
        // as well.
        if (Strings.isBlank(projectRequest.getProjectManagerLogin())) {
            project.setProjectManagerLogin(SecurityUtils.getCurrentUserLoginOrException());
            userIds.add(SecurityUtils.getCurrentUserId());
        } else {
            User recipientUser = userDao.findOneByLogin(projectRequest.getProjectManagerLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
            userIds.add(recipientUser.getId());
        }
        // The manager notice is sent in both branches; the role notices below are sent only for
        // roles that were filled in.
        messageDto.setRecipientUsersId(userIds);
        messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(projectRequest.getName()) + "</a>”的项目经理。");
        persNoticesMsgSender.sendMessage(messageDto);
        // Each named role login must resolve to a user, or BAD_REQUEST is thrown; a fresh
        // recipient list stops earlier recipients from receiving this notice too.
        if (Strings.isNotBlank(projectRequest.getSafetyResponsibilityLogin())) {
            User recipientUser = userDao.findOneByLogin(projectRequest.getSafetyResponsibilityLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
            userIds = new ArrayList<>();
            userIds.add(recipientUser.getId());
            messageDto.setRecipientUsersId(userIds);
            messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(projectRequest.getName()) + "</a>”的安全专责。");
            persNoticesMsgSender.sendMessage(messageDto);
        }
        if (Strings.isNotBlank(projectRequest.getTesterLogin())) {
            User recipientUser = userDao.findOneByLogin(projectRequest.getTesterLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
            userIds = new ArrayList<>();
            userIds.add(recipientUser.getId());
            messageDto.setRecipientUsersId(userIds);
            messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(projectRequest.getName()) + "</a>”的安全测试员。");
            persNoticesMsgSender.sendMessage(messageDto);
        }
        // Developers get one notice addressed to all of them, and the list is stored as a
        // comma-joined string such as "dev1,dev2".
        if (projectRequest.getDeveloperLogin() != null && !projectRequest.getDeveloperLogin().isEmpty()) {
            userIds = new ArrayList<>();
            project.setDeveloperLogin(StringUtils.join(projectRequest.getDeveloperLogin(), ","));
            for (String login : projectRequest.getDeveloperLogin()) {
                User recipientUser = userDao.findOneByLogin(login).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
                userIds.add(recipientUser.getId());
            }
            messageDto.setRecipientUsersId(userIds);
            messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(projectRequest.getName()) + "</a>”的开发人员。");
            persNoticesMsgSender.sendMessage(messageDto);
        }

        // Tenant, timestamps and creator fields are set from the security context after the
        // notices and before the insert.
        project.setTenantId(SecurityUtils.getCurrentUserTenantId());
        project.setCreateTime(new Date());
        project.setUpdateTime(new Date());
        project.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        project.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        // The project id used below is read from the entity after this save.
        boolean row = this.save(project);
        //新建项目时默认新建项目版本
        if (row && Strings.isNotBlank(projectRequest.getVersion())) {
            // A first version is created only when the save succeeded and a version name was
            // given.
            ProjectVersion projectVersion = new ProjectVersion();
            projectVersion.setTenantId(SecurityUtils.getCurrentUserTenantId());
            projectVersion.setProjectId(project.getId());
            // The build id comes from the static counter in getGuid.
            projectVersion.setBuildId(getGuid());
            // With a turning id the version starts in status 2; otherwise the null check below
            // sets status 1.
            if (projectRequest.getTurningId() != null) {
                projectVersion.setTurningId(projectRequest.getTurningId());
                projectVersion.setStatus((byte) 2);
            }
            projectVersion.setName(projectRequest.getVersion());
            projectVersion.setDescription(projectRequest.getDescription());
            projectVersion.setCreateTime(new Date());
            projectVersion.setUpdateTime(new Date());
            projectVersion.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
            projectVersion.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
            if (projectVersion.getStatus() == null) {
                projectVersion.setStatus((byte) 1);
            }
            // The version is saved through the service, inside this method's transaction.
            projectVersionService.save(projectVersion);

            auditLogger.logCreateEvent("项目管理", String.format("新建【%s】项目的【%s】版本", projectRequest.getName(), projectRequest.getVersion())
                    , String.format("新建【%s】项目的【%s】版本;\n", projectRequest.getName(), projectRequest.getVersion()));
        } else {
            auditLogger.logCreateEvent("项目管理", String.format("新建【%s】项目", projectRequest.getName())
                    , String.format("新建【%s】项目;\n", projectRequest.getName()));
        }
        // 通知角色
        List<EventNotify> eventNotifyList = projectRequest.getEventNotifyList();
        // When a list is supplied, each entry gets the new project id, any rows already stored for
        // that id are deleted, and the list is saved; a null or empty list stores nothing.
        if (ObjectUtils.isNotEmpty(eventNotifyList)) {
            eventNotifyList.forEach(e -> e.setProjectId(project.getId()));
            eventNotifyRepository.deleteAllByProjectId(project.getId());
            eventNotifyRepository.saveAll(eventNotifyList);
        }
        return project.getId();
    }

    /**
     * Deletes a project and its versions when the caller may touch it; a missing or refused
     * project gives 0.
     */
    @Override
    public int del(Integer id) {
        Project project = getById(id);
        if (project == null) {
            return 0;
        }
        // The two groups together admit admins always, a caller with a tenant only for a project
        // in the same tenant (compared ignoring case), and a caller with no tenant only for a
        // project with no tenant. For example, a non-admin caller with no tenant passes the second
        // group, so the first group then needs project.getTenantId() to be null.
        if ((SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || project.getTenantId() == null)
                && (SecurityUtils.getCurrentUserTenantId() == null
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(project.getTenantId())
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        )) {
            // The audit entry is written before anything is deleted.
            auditLogger.logDeleteEvent("项目管理", String.format("删除【%s】项目", project.getName())
                    , String.format("删除【%s】项目;\n", project.getName()));

            //删除项目版本
            List<Map<String, Object>> projectVersions = projectVersionService.findByProjectId(id);
            if (!projectVersions.isEmpty()) {
                // Each version is removed through the service with the flag false, before the
                // project row itself.
                projectVersions.forEach(o -> projectVersionService.del(MapUtils.getInteger(o, "id"), false));
            }

            // The result is the mapper's deleted-row count.
            return baseMapper.deleteById(id);
        }
        return 0;
    }

    /**
     * Updates a project's name, role holders, description and notification settings, notifying new
     * role holders and auditing each change; it returns 1 on success and 0 otherwise.
     */
    @Override
    public int edit(ProjectRequest projectRequest) {
        Project project = getById(projectRequest);
        if (project == null) {
            return 0;
        }
        // Same tenant and admin gate as del.
        if ((SecurityUtils.getCurrentUserTenantId() != null || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN") || project.getTenantId() == null)
                && (SecurityUtils.getCurrentUserTenantId() == null
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                || SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(project.getTenantId())
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        )) {
            // Collects one audit line for each changed field; the name and role comparisons ignore
            // case, so a change in letter case alone is not logged.
            StringBuilder sb = new StringBuilder();
            if (!project.getName().equalsIgnoreCase(projectRequest.getName())) {
                sb.append("修改【").append(project.getName()).append("】项目的项目名称，把【").append(project.getName()).append("】修改为【").append(projectRequest.getName()).append("】;\n");
            }
            User oldUser = null;
            //通过项目管理 查询涉及人员 做项目成员统一通知
            //更新项目的项目经理后 币匹配新经理
            User loginUser = userDao.findOneByLogin(SecurityUtils.getCurrentUserLoginOrException()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
            // A single notice object is reused for each role notice, as in add.
            MessageDto messageDto = new MessageDto();
            messageDto.setTitle("项目团队更新");
            messageDto.setSenderUserId(SecurityUtils.getCurrentUserId());

            User user = null;
            // The previous holder is looked up with orElse(null), so a login that no longer
            // resolves appears as "-" in the audit text; new logins must resolve, or BAD_REQUEST
            // is thrown.
            if (Strings.isNotBlank(project.getProjectManagerLogin())) {
                oldUser = userDao.findOneByLogin(project.getProjectManagerLogin()).orElse(null);
            }
            if (Strings.isNotBlank(projectRequest.getProjectManagerLogin())) {
                // Only a different manager login triggers a notice and an audit line; resubmitting
                // the same manager does nothing here.
                if (!projectRequest.getProjectManagerLogin().equalsIgnoreCase(project.getProjectManagerLogin())) {
                    if (Strings.isNotBlank(projectRequest.getProjectManagerLogin())) {
                        user = userDao.findOneByLogin(projectRequest.getProjectManagerLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
                        List<String> userIds = new ArrayList<>();
                        userIds.add(user.getId());
                        messageDto.setRecipientUsersId(userIds);
                        messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(project.getName()) + "</a>”的项目经理。");
                        persNoticesMsgSender.sendMessage(messageDto);
                    }
                    project.setProjectManagerLogin(projectRequest.getProjectManagerLogin());
                    sb.append("修改【").append(project.getName()).append("】项目的项目经理，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【").append(user == null ? "-" : user.getFullName()).append("】;\n");
                }
            } else {
                // A blank manager in the request clears the field and logs the removal; the
                // assignment at the end of the method then sets the creator as manager.
                if (Strings.isNotBlank(project.getProjectManagerLogin())) {
                    sb.append("修改【").append(project.getName()).append("】项目的项目经理，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【-】;\n");
                    project.setProjectManagerLogin(null);
                }
            }
            //更新项目的安全责任人 币匹配新安全责任人
            if (Strings.isNotBlank(project.getSafetyResponsibilityLogin())) {
                oldUser = userDao.findOneByLogin(project.getSafetyResponsibilityLogin()).orElse(null);
            }
            // The safety and tester blocks follow the manager pattern: notice and audit on change,
            // audit and clear on removal.
            if (Strings.isNotBlank(projectRequest.getSafetyResponsibilityLogin())) {
                if (!projectRequest.getSafetyResponsibilityLogin().equalsIgnoreCase(project.getSafetyResponsibilityLogin())) {
                    if (Strings.isNotBlank(projectRequest.getSafetyResponsibilityLogin())) {
                        user = userDao.findOneByLogin(projectRequest.getSafetyResponsibilityLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
                        List<String> userIds = new ArrayList<>();
                        userIds.add(user.getId());
                        messageDto.setRecipientUsersId(userIds);
                        messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(project.getName()) + "</a>”的安全专责。");
                        persNoticesMsgSender.sendMessage(messageDto);
                    }
                    project.setSafetyResponsibilityLogin(projectRequest.getSafetyResponsibilityLogin());

                    sb.append("修改【").append(project.getName()).append("】项目的安全专责，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【").append(user == null ? "-" : user.getFullName()).append("】;\n");

                }
            } else {
                if (Strings.isNotBlank(project.getSafetyResponsibilityLogin())) {
                    sb.append("修改【").append(project.getName()).append("】项目的安全专责，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【-】;\n");
                    project.setSafetyResponsibilityLogin(null);
                }
            }
            //更新项目的安全测试 币匹配新安全测试
            if (Strings.isNotBlank(project.getTesterLogin())) {
                oldUser = userDao.findOneByLogin(project.getTesterLogin()).orElse(null);
            }
            if (Strings.isNotBlank(projectRequest.getTesterLogin())) {
                if (!projectRequest.getTesterLogin().equalsIgnoreCase(project.getTesterLogin())) {
                    if (Strings.isNotBlank(projectRequest.getTesterLogin())) {
                        user = userDao.findOneByLogin(projectRequest.getTesterLogin()).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
                        List<String> userIds = new ArrayList<>();
                        userIds.add(user.getId());
                        messageDto.setRecipientUsersId(userIds);
                        messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(project.getName()) + "</a>”的安全测试员。");
                        persNoticesMsgSender.sendMessage(messageDto);
                    }
                    project.setTesterLogin(projectRequest.getTesterLogin());

                    sb.append("修改【").append(project.getName()).append("】项目的安全测试员，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【").append(user == null ? "-" : user.getFullName()).append("】;\n");

                }
            } else {
                if (Strings.isNotBlank(project.getTesterLogin())) {
                    sb.append("修改【").append(project.getName()).append("】项目的安全测试员，把【").append(oldUser == null ? "-" : oldUser.getFullName()).append("】修改为【-】;\n");
                    project.setTesterLogin(null);
                }
            }

            // Current developer names are read before any change, for the "from" side of the audit
            // line; logins that no longer resolve are skipped.
            List<String> oldDeveloperName = new ArrayList<>();
            if (Strings.isNotBlank(project.getDeveloperLogin())) {
                List<String> oldDeveloperLogin = Arrays.stream(project.getDeveloperLogin().split(",")).collect(Collectors.toList());

                oldDeveloperLogin.forEach(o -> {
                    userDao.findOneByLogin(o).ifPresent(developerUser -> oldDeveloperName.add(developerUser.getFullName()));
                });
            }
            //更新项目的开发人员 币匹配新开发人员
            if (projectRequest.getDeveloperLogin() != null) {
                // Developers are compared as one comma-joined string, so order counts. For
                // example, "dev1,dev2" against a stored "dev2,dev1" is a change, and every listed
                // developer is notified again.
                String developerLogins = StringUtils.join(projectRequest.getDeveloperLogin(), ",");
                if (!developerLogins.equalsIgnoreCase(project.getDeveloperLogin())) {
                    List<String> developerName = new ArrayList<>();
                    List<String> recipientUserIds = new ArrayList<>();
                    projectRequest.getDeveloperLogin().forEach(o -> {
                        User developerUser = userDao.findOneByLogin(o).orElseThrow(() -> new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该用户信息"));
                        recipientUserIds.add(developerUser.getId());
                        developerName.add(developerUser.getFullName());
                    });
                    // Every developer in the new list receives the notice, not only the ones that
                    // were added.
                    messageDto.setRecipientUsersId(recipientUserIds);
                    messageDto.setContent(loginUser.getFullName() + "将您添加为“<a href=\"/project/index\">" + HtmlUtils.htmlEscape(project.getName()) + "</a>”的开发人员。");
                    persNoticesMsgSender.sendMessage(messageDto);
                    project.setDeveloperLogin(developerLogins);

                    sb.append("修改【").append(project.getName()).append("】项目的开发人员，把【").append(oldDeveloperName.isEmpty() ? "-" : StringUtils.join(oldDeveloperName, "、")).append("】修改为【").append(developerName.isEmpty() ? "-" : StringUtils.join(developerName, "、")).append("】;\n");
                }
            } else {
                if (Strings.isNotBlank(project.getDeveloperLogin())) {
                    sb.append("修改【").append(project.getName()).append("】项目的开发人员，把【").append(oldDeveloperName.isEmpty() ? "-" : StringUtils.join(oldDeveloperName, "、")).append("】修改为【-】;\n");
                    project.setDeveloperLogin(null);
                }
            }

            // The audit entry is written before the name is overwritten, so its title and lines
            // use the old project name.
            auditLogger.logUpdateEvent("项目管理", String.format("修改【%s】项目", project.getName())
                    , sb.toString());

            // These assignments set the final field values from the request, whatever the blocks
            // above decided.
            project.setName(projectRequest.getName());
            // A blank manager falls back to the project's creator login.
            if (Strings.isBlank(projectRequest.getProjectManagerLogin())) {
                project.setProjectManagerLogin(project.getCreateLogin());
            } else {
                project.setProjectManagerLogin(projectRequest.getProjectManagerLogin());
            }
            project.setSafetyResponsibilityLogin(projectRequest.getSafetyResponsibilityLogin());
            project.setTesterLogin(projectRequest.getTesterLogin());
            // An empty or null developer list stores null, not an empty string.
            if (projectRequest.getDeveloperLogin() != null && !projectRequest.getDeveloperLogin().isEmpty()) {
                project.setDeveloperLogin(StringUtils.join(projectRequest.getDeveloperLogin(), ","));
            } else {
                project.setDeveloperLogin(null);
            }
            project.setDescription(projectRequest.getDescription());
            project.setUpdateTime(new Date());
            project.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

            // 通知角色
            List<EventNotify> eventNotifyList = projectRequest.getEventNotifyList();
            // The notification settings are replaced only when a non-empty list is sent; a null or
            // empty list keeps the stored settings.
            if (ObjectUtils.isNotEmpty(eventNotifyList)) {
                eventNotifyList.forEach(e -> {
                    e.setProjectId(project.getId());
                });
                eventNotifyRepository.deleteAllByProjectId(project.getId());
                eventNotifyRepository.saveAll(eventNotifyList);
            }

            // Returns 1 when the update wrote the row, else 0.
            return updateById(project) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Loads a project through the tenant and admin scoped mapper query and attaches its versions;
     * null when the query finds nothing.
     */
    @Override
    public Project findById(Integer id) {
        Project project = baseMapper.findById(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (project == null) {
            return null;
        }
        project.setVersions(projectVersionService.findByProjectId(project.getId()));

        return project;
    }

    /**
     * Pages projects through the mapper, then, for non-admins, keeps only the rows the caller is
     * linked to.
     */
    @Override
    public PageResult<Project> findPage(ProjectRequest projectRequest) {
        String login = SecurityUtils.getCurrentUserLoginOrException();
        Page<Project> projectPage = new Page<Project>(projectRequest.getPageNo(), projectRequest.getPageSize());
        List<Project> list = baseMapper.findByParams(projectPage, projectRequest, login, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // A non-admin keeps a row when they created it, hold the manager, safety or tester role
        // (compared ignoring case), share the project's tenant, or appear among its developers.
        if (list != null && !list.isEmpty() && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")) {
            list = list.stream().filter(o -> {
                boolean isTrue = login.equalsIgnoreCase(o.getCreateLogin()) || login.equalsIgnoreCase(o.getProjectManagerLogin())
                        || login.equalsIgnoreCase(o.getSafetyResponsibilityLogin()) || login.equalsIgnoreCase(o.getTesterLogin())
                        || (SecurityUtils.getCurrentUserTenantId() != null && SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(o.getTenantId()));

                if (Strings.isBlank(o.getDeveloperLogin())) {
                    return isTrue;
                }

                // Developer logins are split on "," and matched exactly, case included. For
                // example, the login dev1 matches "dev1,dev2" but not "DEV1,dev2".
                List<String> developerLogins = Arrays.asList(o.getDeveloperLogin().split(","));

                return isTrue || developerLogins.contains(login);
            }).collect(Collectors.toList());
        }
        // The filtered list replaces the page records before the page result is built.
        projectPage.setRecords(list);
        return PageResultFactory.createPageResult(projectPage);
    }

    /**
     * Same membership filter as findPage, but without the same-tenant clause, so sharing a tenant
     * alone does not keep a row here.
     */
    @Override
    public List<Project> findAll(ProjectRequest projectRequest) {
        String login = SecurityUtils.getCurrentUserLoginOrException();
        List<Project> projects = baseMapper.findAll(projectRequest, login, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (projects != null && !projects.isEmpty() && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")) {
            projects = projects.stream().filter(o -> {
                boolean isTrue = login.equalsIgnoreCase(o.getCreateLogin()) || login.equalsIgnoreCase(o.getProjectManagerLogin())
                        || login.equalsIgnoreCase(o.getSafetyResponsibilityLogin()) || login.equalsIgnoreCase(o.getTesterLogin());
                if (Strings.isBlank(o.getDeveloperLogin())) {
                    return isTrue;
                }
                List<String> developerLogins = Arrays.asList(o.getDeveloperLogin().split(","));
                return isTrue || developerLogins.contains(login);
            }).collect(Collectors.toList());
        }
        return projects;
    }

    @Override
    public int findProjectTotal() {

        // The tenant id and admin flag go to the mapper's count query.
        return baseMapper.findProjectTotal(SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public List<Map<String, Object>> findUsers() {
        // The mapper receives only the caller's tenant id, with no admin flag.
        return baseMapper.findUsers(SecurityUtils.getCurrentUserTenantId());
    }

    /**
     * Process-wide counter that getGuid uses for the last three digits of a build id; it starts at
     * 100.
     */
    public static int Guid = 100;

    /**
     * Builds an id from the four-digit year, the current milliseconds minus their first two
     * digits, and the counter. The counter is raised before use and goes back to 100 once it
     * passes 999, so the suffix stays between 100 and 999.
     */
    public static String getGuid() {
        Guid++;
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        String time = dateFormat.format(now);
        String info = "" + now;

        int ran = 0;
        if (Guid > 999) {
            Guid = 100;
        }
        ran = Guid;

        // For example, with millis 1712345678901 and the counter moving from 100 to 101, the id is
        // the year followed by "12345678901101".
        return time + info.substring(2) + ran;
    }

    /**
     * Loads by plain getById, with no tenant or admin arguments, then adds the stored notification
     * settings and the versions; null when no row exists.
     */
    @Override
    public ProjectDetail findDetailById(Integer id) {
        Project project = getById(id);
        if (project == null) {
            return null;
        }
        ProjectDetail projectDetail = new ProjectDetail();
        BeanUtil.copyProperties(project, projectDetail);
        // 通知角色
        List<EventNotify> eventNotifyList = eventNotifyRepository.findAllByProjectId(id);
        projectDetail.setEventNotifyList(eventNotifyList);
        projectDetail.setVersions(projectVersionService.findByProjectId(project.getId()));

        return projectDetail;
    }

    /**
     * Lists the users who hold the manager, safety, tester and developer roles, in that order;
     * logins that do not resolve are skipped.
     */
    @Override
    public List<ProjectMember> getProjectMembers(Integer projectId) {
        Project project = this.getById(projectId);
        String projectManagerLogin = project.getProjectManagerLogin();
        String safetyResponsibilityLogin = project.getSafetyResponsibilityLogin();
        String testerLogin = project.getTesterLogin();
        String developerLogin = project.getDeveloperLogin();

        List<User> result = new LinkedList<>();
        if (StringUtils.isNotBlank(projectManagerLogin)) {
            userDao.findOneByLogin(projectManagerLogin).ifPresent(result::add);
        }
        if (StringUtils.isNotBlank(safetyResponsibilityLogin)) {
            userDao.findOneByLogin(safetyResponsibilityLogin).ifPresent(result::add);
        }
        if (StringUtils.isNotBlank(testerLogin)) {
            userDao.findOneByLogin(testerLogin).ifPresent(result::add);
        }
        if (StringUtils.isNotBlank(developerLogin)) {
            // Each comma-separated developer login is looked up on its own, so a user who holds
            // several roles appears once for each role.
            Arrays.stream(developerLogin.split(",")).forEach(o -> {
                userDao.findOneByLogin(o).ifPresent(result::add);
            });
        }
        return result.stream().map(user -> {
            ProjectMember projectMember = new ProjectMember();
            projectMember.setId(user.getId());
            projectMember.setLogin(user.getLogin());
            projectMember.setFullName(user.getFullName());
            return projectMember;
        }).collect(Collectors.toList());
    }


    /**
     * Counts the projects created between the query's start and end dates, in the caller's tenant
     * and, if given, within the listed ids.
     */
    @Override
    public ProjectStatisticsOverview statisticsProject(OverviewStatisticsQuery query) {
        QProject qProject = QProject.project;

        Date endDate = query.parseEndDateOrDefault();
        Date startDate = query.parseStartDateOrDefault();
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        // The comma-separated id string becomes integers; an empty result leaves the id filter
        // off.
        List<Integer> projectIds = SplitUtils.splitToInt(query.getProjectIds());

        // QueryBuilder adds the tenant condition only when a tenant id exists and the id condition
        // only when ids were given, so a caller with no tenant counts across all tenants.
        List<Project> projects = jpaQueryFactory.selectFrom(qProject)
                .where(
                        QueryBuilder
                                .builder()
                                .after(qProject.createTime, startDate)
                                .before(qProject.createTime, endDate)
                                .eq(Objects.nonNull(tenantId), qProject.tenantId, tenantId)
                                .in(ObjectUtils.isNotEmpty(projectIds), qProject.id, projectIds)
                                .build()
                )
                .fetch();

        ProjectStatisticsOverview result = new ProjectStatisticsOverview();
        // The total is the size of the fetched list.
        result.setProjectTotal(projects.size());
        return result;
    }

    /**
     * Maps a comma-separated list of version ids to the distinct projects that own them.
     */
    @Override
    public List<ProjectSimpleInfo> getProjectInfo(String projectVersionIdsStr) {
        List<Integer> projectVersionIds = SplitUtils.splitToInt(projectVersionIdsStr);

        List<ProjectVersion> projectVersions = projectVersionRepository.findAllById(projectVersionIds);
        // Gathering project ids into a set means several versions of one project give a single
        // entry.
        Set<Integer> projectIds = StreamUtil.mapToSet(projectVersions, ProjectVersion::getProjectId);
        // Ids that match no row are left out of the repository results, so the output can be
        // shorter than the input.
        List<Project> projects = projectRepository.findAllById(projectIds);

        return projects
                .stream()
                .map(project -> {
                    ProjectSimpleInfo projectSimpleInfo = new ProjectSimpleInfo();
                    // The id is returned as a string.
                    projectSimpleInfo.setId(project.getId().toString());
                    projectSimpleInfo.setName(project.getName());
                    return projectSimpleInfo;
                })
                .collect(Collectors.toList());
    }
}
