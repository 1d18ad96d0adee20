/*
 * Exposes custom rule management under /api/v3/rule by delegating to RuleRepoService for
 * repositories and engines, RuleService for rule storage, and RuleLocalDescUtil for rule
 * descriptions. Enum-backed endpoints return RuleLanguage values directly or bind a language from
 * the path. The description endpoint is the only one that assembles its own response object.
 */
package com.pritevel.codex.svs.controller.rule;

import com.pritevel.codex.svs.entity.rule.Rule;
import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;
import com.pritevel.codex.svs.pojo.RuleRepoListData;
import com.pritevel.codex.svs.pojo.rule.GetRepoListParam;
import com.pritevel.codex.svs.pojo.rule.RuleDescInfo;
import com.pritevel.codex.svs.pojo.rule.RuleQueryParam;
import com.pritevel.codex.svs.pojo.rule.RuleSaveParam;
import com.pritevel.codex.svs.pojo.rule.RuleUpdateParam;
import com.pritevel.codex.svs.service.RuleRepoService;
import com.pritevel.codex.svs.service.RuleService;
import com.pritevel.codex.svs.utils.RuleLocalDescUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v3/rule")
@Tag(name = "自定义规则管理")
public class RuleController {
    /**
     * Serves the repository list and the per-language engine lookup.
     */
    @Resource
    private RuleRepoService ruleRepoService;
    /**
     * Serves saving, updating, paging and single-rule lookup.
     */
    @Resource
    private RuleService ruleService;
    /**
     * Supplies the description text for the description endpoint.
     */
    @Resource
    private RuleLocalDescUtil ruleLocalDescUtil;

    @GetMapping("/repos")
    public List<RuleRepoListData> getRepoList(@Valid GetRepoListParam param) {
        return ruleRepoService.getRepoList(param);
    }

    /**
     * Returns every RuleLanguage constant in declaration order, without going through a service.
     */
    @GetMapping("/languages")
    public RuleLanguage[] getLanguageList() {
        return RuleLanguage.values();
    }

    /**
     * Spring converts the path segment into a RuleLanguage constant, so the segment must match a
     * constant name.
     */
    @GetMapping("/language/{language}/engine")
    public Set<Engine> getEngineList(@PathVariable RuleLanguage language) {
        return ruleRepoService.getEngineList(language);
    }

    @PostMapping("")
    public Rule saveRule(@RequestBody RuleSaveParam param) {
        return ruleService.saveRule(param);
    }

    @PutMapping("/{id}")
    public Rule updateRule(@RequestBody RuleUpdateParam param, @PathVariable String id) {
        return ruleService.updateRule(id, param);
    }

    /**
     * Pages the rules of one repository code, with the filter and paging fields bound from query
     * parameters.
     */
    @GetMapping("/repo/{repoCode}/rules")
    public Page<Rule> getRuleList(@PathVariable String repoCode, RuleQueryParam param) {
        return ruleService.getRuleList(repoCode, param);
    }

    /**
     * Shares the name getRuleList with the method above but returns a single Rule, looked up by
     * both repository id and rule id.
     */
    @GetMapping("/repo/{repoId}/rule/{ruleId}")
    public Rule getRuleList(@PathVariable String repoId, @PathVariable String ruleId) {
        return ruleService.getRuleDetail(repoId, ruleId);
    }

    @GetMapping("/{ruleId}/desc")
    @Operation(summary = "获取规则描述信息")
    public RuleDescInfo getRuleDescInfo(@PathVariable String ruleId) {
        // The description comes from the local lookup utility rather than from RuleService.
        String desc = ruleLocalDescUtil.getRuleLocalDesc(ruleId);
        RuleDescInfo ruleDescInfo = new RuleDescInfo();
        // Echoes the requested rule id back next to whatever description the lookup returned.
        ruleDescInfo.setRuleId(ruleId);
        ruleDescInfo.setDescription(desc);
        return ruleDescInfo;
    }
}
