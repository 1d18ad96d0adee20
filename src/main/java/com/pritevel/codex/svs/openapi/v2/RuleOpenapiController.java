/*
 * Returns one rule set looked up by name at /v2/rule-set/{ruleSetName}. It copies the set's scalar
 * fields into a RuleSetInfo and attaches the set's rules from a second service call. Unlike the
 * other v2 controllers, it declares no Swagger tag or header parameter.
 */
package com.pritevel.codex.svs.openapi.v2;

import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.openapi.v2.vo.RuleSetInfo;
import com.pritevel.codex.svs.service.RuleSetService;
import com.pritevel.nbx.common.error.ResourceNotFoundException;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v2")
public class RuleOpenapiController {
    @Resource
    private RuleSetService ruleSetService;

    @GetMapping(path = "/rule-set/{ruleSetName}")
    public RuleSetInfo getRuleSetInfo(@PathVariable String ruleSetName){
        // An unknown name raises ResourceNotFoundException instead of passing null on to the field
        // copies below.
        RuleSet ruleSet = ruleSetService.findOneByName(ruleSetName)
                .orElseThrow(() -> new ResourceNotFoundException("请求资源不存在"));
        RuleSetInfo ruleSetInfo = new RuleSetInfo();
        ruleSetInfo.setId(ruleSet.getId());
        ruleSetInfo.setName(ruleSet.getName());
        ruleSetInfo.setRepositoryCode(ruleSet.getRepositoryCode());
        ruleSetInfo.setRuleSetType(ruleSet.getRuleSetType());
        ruleSetInfo.setCreateTime(ruleSet.getCreateTime());
        // Rules are fetched by the set's id rather than taken from the entity, so each request
        // makes two service calls.
        ruleSetInfo.setRules(ruleSetService.getRulesOfSet(ruleSet.getId()));
        return ruleSetInfo;
    }
}
