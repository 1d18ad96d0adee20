package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.Policy;
import com.pritevel.codex.svs.vo.PolicyCategoryVo;
import com.pritevel.codex.svs.vo.PolicyVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Most lookups are scoped by tenantId and isAdminRole, but findById is not, so a caller that needs
 * tenant isolation must check the returned policy itself. findByName expects at most one match
 * within the scope.
 */
public interface PolicyMapper extends BaseMapper<Policy> {

    /**
     * 查询全量规则信息,不分页
     *
     * @param name 规则名称
     * @param tenantId 租户ID
     * @param isAdminRole 是否管理员角色
     * @return Policy列表
     */
    List<PolicyVo> findAllByTenantId(@Param("name") String name, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

    /**
     * 查询规则的编程语言
     *
     * @param tenantId 租户ID
     * @param isAdminRole 是否管理员角色
     * @return 语言列表
     */
    List<String> findLanguages(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

    /**
     * 查询所有分类
     *
     * @param tenantId 租户ID
     * @param isAdminRole 是否管理员角色
     * @return 规则分类
     */
    List<PolicyCategoryVo> findAllCategory(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

    /**
     * 查询所有规则名称
     *
     * @param tenantId 租户ID
     * @param isAdminRole 是否管理员角色
     * @return 名称列表
     */
    List<String> findNames(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

    /**
     * 根据ID获取规则
     *
     * @param id ID
     * @return Policy
     */
    PolicyVo findById(@Param("id") Long id);

    /**
     * 按规则名称获取规则
     *
     * @param name 规则名称
     * @return Policy
     */
    PolicyVo findByName(@Param("name") String name, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

}
