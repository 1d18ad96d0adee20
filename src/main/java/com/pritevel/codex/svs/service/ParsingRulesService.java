package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.pojo.FruleDetailPojo;

/**
 * Every method takes a ruleType, where 1 means a rule pack and 2 means a policy baseline. The
 * ruleId is a string, not an Integer.
 */
public interface ParsingRulesService {

    /**
     * 解析规则
     * @param ruleContent 规则内容
     * @param ruleType 规则类型. 1 规则包， 2策略基线
     * @return 规则ID
     */
    Integer ruleParse(String ruleContent, Integer ruleType);

    /**
     * 规则查看
     * @param ruleId 规则ID
     * @param ruleType 规则类型. 1 规则包， 2策略基线
     * @return 规则文件详情类
     */
    FruleDetailPojo viewTheRules(String ruleId, Integer ruleType);

    /**
     * 规则行更新
     * @param ruleContent 规则内容
     * @param id 规则ID
     * @param ruleType 规则类型. 1 规则包， 2策略基线
     * @return 正常为1
     */
    Integer updateRule(String ruleContent, String id, Integer ruleType);
}
