package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.openapi.v1.vo.AnalysisInfo;
import com.pritevel.codex.svs.pojo.ProjectVersionRequest;
import com.pritevel.codex.svs.pojo.ThirdPartyAnalysisRequest;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * Versions belong to a project. Several lookups take the projectId as scope.
 */
public interface ProjectVersionService extends IService<ProjectVersion> {
    /**
     * A version name is unique only within its project, so projectId is required.
     */
    ProjectVersion findByName(String name, Integer projectId);


    /**
     * 新增三方扫描记录
     */
    int addThirdPartyAnalysis(AnalysisInfo analysisInfo, Integer projectId, MultipartFile multipartFile, ThirdPartyAnalysisRequest request);

    /**
     * 新增一条记录
     *
     * @param projectVersionRequest 请求参数
     * @return 影响行数
     */
    ProjectVersion add(ProjectVersionRequest projectVersionRequest);

    /**
     * 复制
     *
     * @param versionId 版本ID
     * @return 影响行数
     */
    int copyVersion(Integer versionId);

    /**
     * 修改一条记录
     *
     * @param projectVersionRequest 请求参数
     * @return 影响行数
     */
    int edit(ProjectVersionRequest projectVersionRequest);

    /**
     * 删除一条记录
     *
     * @param id 版本ID
     * @return 影响行数
     */
    int del(Integer id, Boolean isEvent);

    /**
     * 根据id查询版本
     *
     * @param versionId 版本ID
     * @return 版本信息
     */
    Map<String, Object> findById(Integer versionId);

    /**
     * 根据项目ID列出项目版本
     *
     * @param projectId 项目ID
     * @return 项目版本列表
     */
    List<Map<String, Object>> findByProjectId(Integer projectId);

    /**
     * Returns the open API v2 ProjectVersion type, not the entity of the same name, hence the
     * fully qualified name.
     */
    List<com.pritevel.codex.svs.openapi.v2.vo.ProjectVersion> findVersions(Integer projectId);

    /**
     * 查询项目版本总数
     *
     * @return 数量
     */
    int findVersionTotal();
}
