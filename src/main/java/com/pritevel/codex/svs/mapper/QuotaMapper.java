package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Quota;
import com.pritevel.codex.svs.entity.QuotaCondition;
import com.pritevel.codex.svs.pojo.QuotaRequest;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis-Plus mapper for Quota, scoped by tenantId and isAdminRole except getByQuotaId, which is
 * scoped only by quota id. findByName expects at most one match. findByParams relies on the
 * pagination interceptor to fill in the Page it is given.
 */
public interface QuotaMapper extends BaseMapper<Quota> {
  /**
   * 根据ID查询Quota
   *
   * @param id 规则ID
   * @return Quota
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据名称查询规则
   *
   * @param name           规则名称
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return Quota
   */
  Quota findByName(@Param("name") String name, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 全量获取配额规则
   *
   * @param quotaRequest
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Quota> findAll(@Param("quotaRequest") QuotaRequest quotaRequest, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询全部配额名称
   *
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return 配额名称
   */
  List<String> findNames(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 带有分页全量获取配额
   *
   * @param page
   * @param quotaRequest
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  List<Map<String, Object>> findByParams(final Page<Map<String, Object>> page, @Param("quotaRequest") QuotaRequest quotaRequest, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 获取配额规则关联条件
   *
   * @param quotaId
   * @return
   */
  List<QuotaCondition> getByQuotaId(@Param("quotaId") Integer quotaId);

}
