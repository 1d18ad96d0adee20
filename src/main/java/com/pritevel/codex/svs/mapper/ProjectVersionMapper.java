package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ProjectVersion;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * getById and findById return the same version, but getById skips the tenant and isAdminRole
 * scoping. findVersions returns the openapi v2 ProjectVersion view object, not the entity of the
 * same simple name that is imported here.
 */
public interface ProjectVersionMapper extends BaseMapper<ProjectVersion> {

  /**
   * 根据ID查询项目版本
   *
   * @param id 版本ID
   * @return 项目版本
   */
  Map<String, Object> getById(@Param("id") Integer id);
  /**
   * 根据ID查询项目版本
   *
   * @param id 版本ID
   * @return 项目版本
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据名称查询项目版本
   *
   * @param name      项目版本名称
   * @param projectId 项目ID
   * @return 项目版本
   */
  ProjectVersion findByName(@Param("name") String name, @Param("projectId") Integer projectId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询项目全部的版本名称
   *
   * @param projectId 项目ID
   * @return 项目版本
   */
  List<String> findNameByProjectId(@Param("projectId") Integer projectId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据项目ID获取该项目下的所有版本
   *
   * @param projectId 项目ID
   * @return 项目版本
   */
  List<Map<String, Object>> findByProjectId(@Param("projectId") Integer projectId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
  /**
   * 根据项目ID获取该项目下的所有版本
   *
   * @param projectId 项目ID
   * @return 项目版本
   */
  List<com.pritevel.codex.svs.openapi.v2.vo.ProjectVersion> findVersions(@Param("projectId") Integer projectId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询项目版本总数
   *
   * @return 项目版本数
   */
  int findVersionTotal(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据项目ID删除版本
   *
   * @param projectId 项目ID
   * @return 删除数量
   */
  int deleteByProjectId(@Param("projectId") Integer projectId);
}
