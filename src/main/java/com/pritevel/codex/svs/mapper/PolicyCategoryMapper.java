package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.PolicyCategory;
import com.pritevel.codex.svs.vo.PolicyCategoryVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Links policies to their categories. insertBatch binds policyId separately from the list, so
 * every row inserted in one call shares the same policy.
 */
public interface PolicyCategoryMapper extends BaseMapper<PolicyCategory> {
    /**
     * 查询全部信息
     *
     * @param policyId 规则ID
     * @return
     */
    List<PolicyCategoryVo> findAllByPolicyId(@Param("policyId") Long policyId);

    /**
     * 查询规则的缺陷全部分类
     *
     * @param policyId
     * @return categoryId
     */
    List<String> findCategoryByPolicyId(@Param("policyId") Long policyId);

    /**
     * 批量插入
     *
     * @param policyCategories
     * @param policyId         规则ID
     */
    void insertBatch(@Param("policyId") Long policyId, @Param("policyCategories") List<PolicyCategoryVo> policyCategories);

    /**
     * 通过规则ID删除全部关联关系
     *
     * @param policyId 规则ID
     */
    void deleteByPolicyId(@Param("policyId") Long policyId);

    /**
     * 根据ids删除全部关联关系
     *
     * @param policyIds 规则ID列表
     */
    void deleteByPolicyIds(@Param("policyIds") List<Long> policyIds);

}
