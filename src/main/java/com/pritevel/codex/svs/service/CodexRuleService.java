/*
 * Declares rule management: creating a rule from parameters or from an uploaded file, updating by
 * rule id, paged listing, detail and YAML lookup by id, XML rule definitions, and deletion.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.pojo.RuleCreateParam;
import com.pritevel.codex.svs.pojo.RuleDetail;
import com.pritevel.codex.svs.pojo.RuleSaveParam;
import com.pritevel.codex.svs.pojo.RuleSearchParam;
import com.pritevel.codex.svs.pojo.RuleSimpleInfo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.web.multipart.MultipartFile;

public interface CodexRuleService {
    RuleDetail saveRule(RuleCreateParam param);

    RuleDetail updateRule(String ruleId, RuleSaveParam param);

    Page<RuleSimpleInfo> listRule(RuleSearchParam param);

    List<String> getRuleDefinitionsWithXml();

    RuleDetail getRuleDetail(String ruleId);

    RuleDetail saveRule(MultipartFile file);

    /**
     * Unlike the per-rule methods, which take one ruleId, this takes its ids as a single String.
     */
    void deleteRule(String ids);

    String getRuleYml(String ruleId);
}
