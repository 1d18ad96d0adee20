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
     * Deletes by comma-separated rule ids. Compare with delete, which works by one rule id.
     */
    Integer deleteRule(String ids);

    Integer delete(String id);
}
