/*
 * Exposes rule-pack and rule-baseline endpoints under /api/rule_packs, each handler making one
 * call into RulePackService or RuleBaseLineService and wrapping the result in a
 * SuccessResponseData. The controller keeps no state beyond the two injected services, so
 * filtering, paging and any existence checks happen inside those services.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.service.RuleBaseLineService;
import com.pritevel.codex.svs.service.RulePackService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/rule_packs")
@Tag(name = "规则库基线管理相关接口")
public class RulePackController {

    @Resource
    private RulePackService rulePackService;

    @Resource
    private RuleBaseLineService baseLineService;

    @GetMapping(name = "查询所有规则包列表",path = "/all")
    @Operation(summary = "查询所有规则包列表")
    public ResponseData findAll(){
        return  new SuccessResponseData(rulePackService.findByAll());
    }

    /**
     * pageNo and pageSize are required, so a request without them is rejected by Spring's
     * parameter binding before the service runs, while rulePackId, name and language arrive as
     * null when absent.
     */
    @GetMapping(name = "分页查询规则包列表",path = "")
    @Operation(summary = "分页查询规则包列表")
    public ResponseData findRulePacks(@RequestParam Integer pageNo,
                                      @RequestParam Integer pageSize,
                                      @RequestParam(name = "rulePackId",required = false) String rulePackId,
                                      @RequestParam(name = "name",required = false) String name,
                                      @RequestParam(name = "language",required = false) String language){
        return  new SuccessResponseData(rulePackService.findByParams(pageNo, pageSize, rulePackId, name,language));
    }

    /**
     * Unlike the rule-pack list, rulePackId is bound as an Integer here, so a non-numeric value
     * fails conversion instead of reaching the service, and all four filters are null when
     * omitted.
     */
    @GetMapping(name = "分页查询规则库基线列表",path = "/baselines")
    @Operation(summary = "分页查询规则库基线列表")
    public ResponseData findRuleBaseLines(@RequestParam Integer pageNo,
                                          @RequestParam Integer pageSize,
                                          @RequestParam(required = false) Integer rulePackId,
                                          @RequestParam(required = false) String name,
                                          @RequestParam(required = false) String ruleId,
                                          @RequestParam(required = false) String category){
        return  new SuccessResponseData(baseLineService.findByParams(pageNo, pageSize, rulePackId, name,ruleId,category));
    }

    @GetMapping(name = "根据基线ID获取基线信息",path = "/{rulePackId}/baselines/{id}")
    @Operation(summary = "根据基线ID获取基线信息")
    public ResponseData findRuleBaseLineById(@PathVariable Integer rulePackId,
                                             @PathVariable Integer id){
        // The baseline is looked up by its own id only, and the service result is wrapped as is.
        return  new SuccessResponseData(baseLineService.findById(id));
    }

    /**
     * status binds to a Byte, so a value outside -128 to 127 or a non-number fails conversion
     * before updateStatus is called, and whatever the service returns becomes the response
     * payload.
     */
    @PostMapping(name = "根据规则ID获取修改状态",path = "/baselines/{id}/status")
    @Operation(summary = "根据规则ID获取修改状态")
    public ResponseData updateStatus(@PathVariable Integer id,
                                     @RequestParam Byte status){
        return  new SuccessResponseData(baseLineService.updateStatus(id,status));
    }
}
