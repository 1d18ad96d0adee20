package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;
import com.pritevel.codex.svs.pojo.RuleRepoListData;
import com.pritevel.codex.svs.pojo.rule.GetRepoListParam;

import java.util.List;
import java.util.Set;

/**
 * 规则库服务接口
 *
 */
public interface RuleRepoService {

    /**
     * 规则概览统计
     * @return 规则概览统计
     */
    List<RuleRepoListData> getRepoList(GetRepoListParam param);

    /**
     * 获取引擎列表
     * @return 引擎列表
     * @param language 规则语言
     */
    Set<Engine> getEngineList(RuleLanguage language);
}
