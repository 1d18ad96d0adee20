package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.pojo.RuleEditroPOJO;

/**
 * Rule editor operations. The two finders take the same POJO and return MyBatis-Plus pages.
 */
public interface RuleEditorService {
    Page<RuleEditroPOJO> findSASTByParam(RuleEditroPOJO ruleEditorDTO);

    Page<RuleEditroPOJO> findFPPByParam(RuleEditroPOJO ruleEditorDTO);

    /**
     * Deletes by path. Compare with delete, which works by rule name.
     */
    Integer deleteRule(String path);

    Integer delete(String ruleName);
}
