/*
 * Exposes the v2 rule library over REST under /api/v2/rule, with each endpoint passing its bound
 * input straight to CodexRuleService and returning the service result unchanged. Rules can be
 * created from a JSON body or from an uploaded file, read as detail or as YAML text, updated,
 * paged, and deleted. The rule-type listing is the only endpoint that builds its answer here, from
 * the RuleType enum.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.pojo.NameValueDto;
import com.pritevel.codex.svs.pojo.RuleCreateParam;
import com.pritevel.codex.svs.pojo.RuleDetail;
import com.pritevel.codex.svs.pojo.RuleSaveParam;
import com.pritevel.codex.svs.pojo.RuleSearchParam;
import com.pritevel.codex.svs.pojo.RuleSimpleInfo;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.service.CodexRuleService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v2/rule")
@Tag(name = "规则库管理v2")
public class YmlRuleController {
    @Resource
    private CodexRuleService codexRuleService;

    /**
     * Creates a rule from a JSON request body. This overload shares its Java name with the file
     * import below, but the two are told apart by path and parameter type.
     */
    @PostMapping("/")
    @Operation(summary = "创建规则")
    public RuleDetail createRule(@RequestBody RuleCreateParam param) {
        return codexRuleService.saveRule(param);
    }

    /**
     * Takes a multipart upload whose part must be named "file" and hands the raw MultipartFile to
     * the service's file overload of saveRule.
     */
    @PostMapping(value = "/import")
    @Operation(summary = "导入规则文件")
    public RuleDetail createRule(@RequestPart("file") MultipartFile file) {
        return codexRuleService.saveRule(file);
    }

    @GetMapping("/{id}")
    @Operation(summary = "获取规则详情")
    public RuleDetail getRule(@PathVariable String id) {
        return codexRuleService.getRuleDetail(id);
    }

    @GetMapping("/{id}/yml")
    @Operation(summary = "获取规则yml文本")
    public String getRuleYml(@PathVariable String id) {
        return codexRuleService.getRuleYml(id);
    }

    /**
     * The body passes bean validation before the service sees it, and the path id selects the rule
     * to change.
     */
    @PutMapping("/{id}")
    @Operation(summary = "更新规则")
    public RuleDetail updateRule(@RequestBody @Valid RuleSaveParam param, @PathVariable String id) {
        return codexRuleService.updateRule(id, param);
    }

    @GetMapping("/list")
    @Operation(summary = "获取规则列表")
    public Page<RuleSimpleInfo> listRule(RuleSearchParam param) {
        return codexRuleService.listRule(param);
    }

    @GetMapping("/xml/definitions")
    public List<String> getRuleDefinitionsWithXml() {
        return codexRuleService.getRuleDefinitionsWithXml();
    }

    /**
     * Receives every id in one plain request parameter named ids; how that string is split is left
     * to the service.
     */
    @DeleteMapping("")
    @Operation(summary = "删除规则")
    public void deleteRule(String ids) {
        codexRuleService.deleteRule(ids);
    }

    /**
     * Builds one NameValueDto per RuleType constant, in declaration order, with the description as
     * the name and the enum constant name as the value.
     */
    @GetMapping("/rule/types")
    @Operation(summary = "获取规则类型")
    public List<NameValueDto> getRuleTypes() {
        return Arrays.stream(RuleType.values())
                .map(ruleType -> new NameValueDto(ruleType.description(), ruleType.name()))
                .collect(Collectors.toList());
    }
}
