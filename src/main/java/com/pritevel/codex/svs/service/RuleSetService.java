package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.rule.Rule;
import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.pojo.rule.RuleInfo;

import java.util.List;
import java.util.Optional;

/**
 * 规则集服务
 */
public interface RuleSetService {
    /**
     * 引用规则到规则集
     *
     * @param setId 规则集ID
     * @param rules 引用的规则
     */
    void refRules(String setId, List<Rule> rules);

    /**
     * 通过名称获取规则集信息
     *
     * @param name 规则集名称
     * @return 规则集实体
     */
    Optional<RuleSet> findOneByName(String name);

    /**
     * 获取规则集中引用的规则
     *
     * @param setId 规则集ID
     * @return 规则信息列表
     */
    List<RuleInfo> getRulesOfSet(String setId);
}
