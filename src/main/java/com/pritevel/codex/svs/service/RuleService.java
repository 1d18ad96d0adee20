package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.rule.Rule;
import com.pritevel.codex.svs.pojo.rule.RuleQueryParam;
import com.pritevel.codex.svs.pojo.rule.RuleSaveParam;
import com.pritevel.codex.svs.pojo.rule.RuleUpdateParam;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 规则管理服务
 */
public interface RuleService {
    /**
     * 保存规则
     *
     * @param param 自定义规则参数
     * @return 规则详情
     */
    Rule saveRule(RuleSaveParam param);

    /**
     * 更新规则
     *
     * @param ruleId 规则ID
     * @param param  自定义规则参数
     * @return 更新后的规则详情
     */
    Rule updateRule(String ruleId, RuleUpdateParam param);

    /**
     * 查询规则
     *
     * @param repoCode 规则库
     * @param param    规则查询参数
     * @return 规则列表分页
     */
    Page<Rule> getRuleList(String repoCode, RuleQueryParam param);

    /**
     * 规则详情
     *
     * @param repoId 规则库ID
     * @param ruleId 规则ID
     * @return 规则详情
     */
    Rule getRuleDetail(String repoId, String ruleId);

    /**
     * 查询多个规则
     * @param codes 规则编码
     * @return 规则实体
     */
    List<Rule> findAllByCode(Collection<String> codes);
}
