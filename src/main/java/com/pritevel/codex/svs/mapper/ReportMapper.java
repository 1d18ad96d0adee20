package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Report;
import com.pritevel.codex.svs.pojo.ReportRequest;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Report queries are filtered by name, by type, and by the login of the owner in addition to
 * tenant scoping. findByName returns a single report, so if the name is duplicated within the same
 * filters the call fails rather than choosing one.
 */
public interface ReportMapper extends BaseMapper<Report> {
  /**
   * 根据名称获取对应类型的报表
   *
   * @param name  报表名称
   * @param type  类型
   * @param login 登录人
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return Report
   */
  Report findByName(@Param("name") String name, @Param("type") Byte type, @Param("login") String login, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 分页带条件查询
   *
   * @param page           分页
   * @param login          登录人
   * @param reportRequest  报表请求
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return Report
   */
  List<Report> findByParams(final Page<Report> page, @Param("reportRequest") ReportRequest reportRequest, @Param("login") String login, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询登录人的报表
   *
   * @param login         登录人
   * @param reportRequest 报表请求
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   *
   * @return Report
   */
  List<Report> findAll(@Param("reportRequest") ReportRequest reportRequest, @Param("login") String login, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
}
