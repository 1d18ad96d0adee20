/*
 * Serves REST endpoints under /v2/project-versions that list, create, update and delete project
 * versions via ProjectVersionService. Version names are unique only within one project. Create
 * checks the name against the body's projectId. Update first loads the version by its path id to
 * learn its project, then checks the new name there. Bodies are copied into a
 * ProjectVersionRequest with Hutool's BeanUtil. Conflicts and missing data raise a 400
 * HttpStatusException, and zero-row results a 500.
 */
package com.pritevel.codex.svs.openapi.v2;

import cn.hutool.core.bean.BeanUtil;

import com.pritevel.codex.svs.openapi.v2.dto.VersionInfo;
import com.pritevel.codex.svs.openapi.v2.vo.ProjectVersion;
import com.pritevel.codex.svs.pojo.ProjectVersionRequest;
import com.pritevel.codex.svs.service.ProjectVersionService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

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
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController("V2ProjectVersionController")
@RequestMapping("/v2")
@Tag(name = "版本管理")
public class ProjectVersionController {
    @Resource
    private ProjectVersionService projectVersionService;

    @GetMapping(name="获取项目的所有版本", path = "/project-versions")
    @Operation(summary = "获取项目的所有版本")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.QUERY, required = true, name = "projectId", description = "项目ID"),
    })
    public List<ProjectVersion> findVersions(@RequestParam Integer projectId) {
        // projectId is a required query parameter, so Spring rejects a request without it before
        // this runs; the service list is returned unchanged.
        return projectVersionService.findVersions(projectId);
    }


    @PostMapping(name="创建项目版本", path = "/project-versions")
    @Operation(summary = "创建项目版本")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建")
    })
    @ResponseStatus(HttpStatus.CREATED)
    public ProjectVersion insertVersion(@RequestBody @Validated VersionInfo versionInfo) {
        // The lookup is scoped to the given project, so the same version name may exist in another
        // project.
        com.pritevel.codex.svs.entity.ProjectVersion projectVersion = projectVersionService.findByName(versionInfo.getName(), versionInfo.getProjectId());
        if (projectVersion != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该版本已存在");
        }
        ProjectVersionRequest projectVersionRequest = new ProjectVersionRequest();
        BeanUtil.copyProperties(versionInfo, projectVersionRequest);
        // The body's inheritVersionId is stored as turningId; the names differ, so copyProperties
        // would not carry it.
        projectVersionRequest.setTurningId(versionInfo.getInheritVersionId());
        // add returns the stored entity rather than a count, so the response is built from what
        // the service saved and not from the request body.
        projectVersion = projectVersionService.add(projectVersionRequest);
        ProjectVersion returnVersion = new ProjectVersion();
        BeanUtil.copyProperties(projectVersion, returnVersion);
        return returnVersion;
    }

    @PutMapping(name="修改项目版本", path = "/project-versions/{versionId}")
    @Operation(summary = "修改项目版本")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.PATH, required = true, name = "versionId", description = "版本ID")
    })
    public void editVersion(@PathVariable Integer versionId, @RequestBody VersionInfo versionInfo) {
        if (Strings.isBlank(versionInfo.getName())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "版本名称不能为空");
        }
        // The stored version supplies the project for the uniqueness check, so a projectId in the
        // body does not change which project's names are compared.
        com.pritevel.codex.svs.entity.ProjectVersion projectVersion = projectVersionService.getById(versionId);
        if (projectVersion == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该版本信息");
        }
        projectVersion = projectVersionService.findByName(versionInfo.getName(), projectVersion.getProjectId());
        // The id comparison lets a version keep its own name: version 3 saved again as "1.0"
        // passes, but version 4 renamed to "1.0" in the same project gets a 400.
        if (projectVersion != null && !projectVersion.getId().equals(versionId)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该版本已存在");
        }
        ProjectVersionRequest projectVersionRequest = new ProjectVersionRequest();
        BeanUtil.copyProperties(versionInfo, projectVersionRequest);
        // Set after the copy so the path id decides which version is edited.
        projectVersionRequest.setId(versionId);
        int row = projectVersionService.edit(projectVersionRequest);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "编辑失败，请联系管理员");
        }
    }

    @DeleteMapping(name="删除项目版本", path = "/project-versions/{versionId}")
    @Operation(summary = "删除项目版本")
    @Parameters({
            @Parameter(in = ParameterIn.HEADER, required = true, name = "X-Access-Token", description = "访问令牌，需要在平台的个人中心-访问令牌中新建"),
            @Parameter(in = ParameterIn.PATH, required = true, name = "versionId", description = "版本ID")
    })
    public void deleteVersion(@PathVariable Integer versionId) {
        // No existence check precedes the delete; a zero count from the service is reported as a
        // 500.
        int row = projectVersionService.del(versionId, true);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "删除失败，请联系管理员");
        }
    }
}
