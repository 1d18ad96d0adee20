package com.pritevel.codex.svs.mapper;

import com.pritevel.codex.svs.entity.FRule;
import com.pritevel.codex.svs.entity.FRuleDescription;
import com.pritevel.codex.svs.entity.FRuleDetail;
import com.pritevel.codex.svs.entity.FRuleExplanation;
import com.pritevel.codex.svs.entity.FRulePack;
import com.pritevel.codex.svs.entity.FRuleRecommendation;
import com.pritevel.codex.svs.pojo.RuleDataPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ParsingRulesMapper {

    /**
     * 根据规则ID 查询规则
     * @param id 规则ID
     * @return 查询结果
     */
    FRule findById(@Param("id") String id);

    /**
     * 添加F规则
     *
     * @param fRule F规则列表
     * @return 新增结果
     */
    Integer addFRule(@Param("list")List<FRule> fRule);

    /**
     * 添加F规则简述
     *
     * @param fRuleDescription 通过简述
     * @return 新增结果
     */
    Integer addFRuleDescription(@Param("list")List<FRuleDescription> fRuleDescription);

    /**
     * 添加F规则详情
     *
     * @param fRuleDetail F规则详情 列表
     * @return 新增数量
     */
    Integer addFRuleDetail(@Param("list")List<FRuleDetail> fRuleDetail);

    /**
     * 添加F规则说明
     *
     * @param fRuleExplanation F规则说明 列表
     * @return 新增数量
     */
    Integer addFRuleExplanation(@Param("list")List<FRuleExplanation> fRuleExplanation);

    /**
     * 添加规则包
     *
     * @param fRulePack
     * @return
     */
    Integer addFRulePack(FRulePack fRulePack);

    /**
     * 添加规则修复建议
     *
     * @param fRuleRecommendationList 规则修复建议列表
     * @return flag
     */
    Integer addFRuleRecommendation(@Param("list")List<FRuleRecommendation> fRuleRecommendationList);

    /**
     * 查看规则信息
     *
     * @param id 规则ID
     * @param tenantId 租户ID
     * @param isAdminRole 是否管理员角色
     * @return RuleDataPojo
     */
    RuleDataPojo viewTheRules(@Param("id") String id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

    //修改存在漏洞
    void FRuleRecommendation(@Param("fRuleRecommendation")FRuleRecommendation fRuleRecommendation,@Param("rulePackIds")String rulePackIds);

    //修改存在漏洞范围
    Integer updateRuledetail(@Param("fRuleDetail")FRuleDetail fRuleDetail, @Param("Id")String id);

    //修改修复漏洞建议
    void updateRule(@Param("fRule")FRule fRule,@Param("Id")String id);

    /**
     * Takes a single vulnCategory and returns one Integer count, whereas RuleEditorMapper's method
     * of the same name takes an array of ids; these are separate queries that only share a name.
     */
    Integer selectSystemJudgment(@Param("vulnCategory")String vulnCategory);
}
