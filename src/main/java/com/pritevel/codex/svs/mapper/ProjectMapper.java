package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.pojo.ExportExcelProject;
import com.pritevel.codex.svs.pojo.ProjectRequest;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis-Plus mapper for projects; isAdminRole marks the super tenant administrator and together
 * with tenantId scopes the results. findByParams and findAll share one set of filters, the only
 * difference being the Page argument that the pagination interceptor uses. excelExport takes no
 * tenant argument at all, so it is not scoped by tenant.
 */
public interface ProjectMapper extends BaseMapper<Project> {

  /**
   * 获取excel导出的项目
   *
   * @return 项目列表
   */
  List<ExportExcelProject> excelExport();

  /**
   * 通过ID获取项目
   *
   * @param id          项目ID
   * @param tenantId    租户ID
   * @param isAdminRole 是否为超级租户管理员
   * @return 项目
   */
  Project findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 通过名称获取项目
   *
   * @param name        项目名称
   * @param tenantId    租户ID
   * @param isAdminRole 是否为超级租户管理员
   * @return 项目
   */
  Project findByName(@Param("name") String name, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询项目带有分页
   *
   * @param page
   * @param projectRequest 项目请求
   * @param login          查询用户
   * @param tenantId       租户ID
   * @param isAdminRole   是否是超级管理员
   * @return
   */
  List<Project> findByParams(final Page<Project> page, @Param("projectRequest") ProjectRequest projectRequest, @Param("login") String login, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询项目
   *
   * @param projectRequest 项目请求
   * @param login          查询用户
   * @param tenantId       租户ID
   * @param isAdminRole   是否是超级管理员
   * @return
   */
  List<Project> findAll(@Param("projectRequest") ProjectRequest projectRequest, @Param("login") String login,  @Param("tenantId") String tenantId,  @Param("isAdminRole") Boolean isAdminRole);


  /**
   * 查询项目数量
   *
   * @param tenantId   租户ID
   * @param isAdminRole   是否是超级管理员
   * @return
   */
  int findProjectTotal( @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询项目归属人
   *
   * @param tenantId   租户ID
   * @return
   */
  List<Map<String, Object>> findUsers(@Param("tenantId") String tenantId);
}
