/*
 * Exposes REST endpoints under /v2/projects that create, update and delete projects through
 * ProjectService. Create and update first look the project up by name to keep names unique. They
 * then copy the body into a ProjectRequest with Hutool's BeanUtil, map projectMembers onto
 * developerLogin, and call the service. A zero result from the service becomes a 500
 * HttpStatusException. Each endpoint documents a required X-Access-Token header for Swagger,
 * though the methods here never read it.
 */
package com.pritevel.codex.svs.openapi.v2;

import cn.hutool.core.bean.BeanUtil;

import com.pritevel.codex.svs.openapi.v2.dto.ProjectInfo;
import com.pritevel.codex.svs.openapi.v2.vo.Project;
import com.pritevel.codex.svs.pojo.ProjectRequest;
import com.pritevel.codex.svs.service.ProjectService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController("V2ProjectController")
@RequestMapping("/v2/projects")
@Tag(name = "项目管理")
public class ProjectController {
    @Resource
    private ProjectService projectService;

    @PostMapping(name="创建项目", path = "")
    @Operation(summary = "创建项目")
    @Parameters(@Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"))
    @ResponseStatus(HttpStatus.CREATED)
    public Project addProject(@RequestBody @Validated ProjectInfo projectInfo) {
        // Names must be unique across projects, so any existing project with this name turns the
        // request into a 400 before anything is written.
        com.pritevel.codex.svs.entity.Project project = projectService.findByName(projectInfo.getName());
        if (project != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该项目已存在");
        }
        ProjectRequest projectRequest = new ProjectRequest();
        // copyProperties only carries properties whose names match, so a field named differently
        // on each side has to be set by hand, as the next line does.
        BeanUtil.copyProperties(projectInfo, projectRequest);
        projectRequest.setDeveloperLogin(projectInfo.getProjectMembers());
        // The int from add is treated as failure when zero, and otherwise as the new project's id.
        int row = projectService.add(projectRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "添加失败，请联系管理员");
        }
        // The response echoes the submitted fields rather than reading the stored project back;
        // only the id comes from the service, e.g. a return of 42 yields id 42.
        Project returnProject = new Project();
        BeanUtil.copyProperties(projectInfo, returnProject);
        returnProject.setId(row);
        return returnProject;
    }


    @PutMapping(name="修改项目", path = "/{projectId}")
    @Operation(summary = "修改项目")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.PATH, required = true, name = "projectId", description = "项目ID")
    })
    public void editProject(@PathVariable Integer projectId, @RequestBody @Validated ProjectInfo projectInfo) {
        com.pritevel.codex.svs.entity.Project project = projectService.findByName(projectInfo.getName());
        // The id comparison lets a project keep its own name: project 5 saved again as "core"
        // passes, but project 7 renamed to "core" while 5 holds it gets a 400.
        if (project != null && !project.getId().equals(projectId)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该项目已存在");
        }
        ProjectRequest projectRequest = new ProjectRequest();
        BeanUtil.copyProperties(projectInfo, projectRequest);
        projectRequest.setDeveloperLogin(projectInfo.getProjectMembers());
        // Set after the copy so the path variable, not anything in the body, decides which project
        // is updated.
        projectRequest.setId(projectId);
        int row = projectService.edit(projectRequest);
        // A zero count is reported as a 500, not a 404.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "修改失败，请联系管理员");
        }
    }

    @DeleteMapping(name="删除项目", path = "/{projectId}")
    @Operation(summary = "删除项目")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.PATH, required = true, name = "projectId", description = "项目ID")
    })
    public void deleteProject(@PathVariable Integer projectId) {
        // No lookup precedes the delete; the service's count alone decides success, and zero
        // becomes a 500.
        int row = projectService.del(projectId);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "删除失败，请联系管理员");
        }
    }
}
