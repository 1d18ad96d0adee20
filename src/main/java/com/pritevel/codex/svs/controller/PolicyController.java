/*
 * REST endpoints under /api/policies list, look up, create, copy, edit and delete policies, and
 * each handler delegates to the injected PolicyService. Read endpoints wrap the service result in
 * SuccessResponseData, while add returns the new id as the raw body and copy, edit and delete
 * return nothing. Name uniqueness is enforced here, before add and edit: the requested name is
 * looked up first, and the write is a separate service call. The two delete handlers share a name
 * but differ in path and parameter, one taking a path id and one a JSON list of ids.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.pojo.PolicyRequest;
import com.pritevel.codex.svs.service.PolicyService;
import com.pritevel.codex.svs.vo.PolicyVo;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/policies")
@Tag(name = "策略管理")
public class PolicyController {


    @Resource
    private PolicyService policyService;


    @GetMapping(name = "查询所有策略", path = "")
    @Operation(summary = "查询所有策略")
    public ResponseData findAll(@RequestParam(required = false) String name) {
        // name is optional, so when the query parameter is absent the service receives null.
        return new SuccessResponseData(policyService.findAll(name));
    }

    @GetMapping(name = "获取所有语言信息", path = "/languages")
    @Operation(summary = "获取所有语言信息")
    public ResponseData findLanguages() {
        return new SuccessResponseData(policyService.findLanguages());
    }

    @GetMapping(name = "获取所有规则类别信息", path = "/category")
    @Operation(summary = "获取所有规则类别信息")
    public ResponseData findAllCategory() {
        return new SuccessResponseData(policyService.findAllCategory());
    }

    @GetMapping(name = "根据ID获取策略详情", path = "/{id}")
    @Operation(summary = "根据ID获取策略详情")
    public ResponseData findById(@PathVariable Long id) {
        return new SuccessResponseData(policyService.findById(id));
    }

    @PostMapping(name = "添加策略", path = "")
    @Operation(summary = "添加策略")
    public Long add(@RequestBody @Validated PolicyRequest policyRequest) {
        // Any existing policy with the requested name refuses the add with 400, whatever its id.
        PolicyVo policyVo = policyService.findByName(policyRequest.getName());
        if (policyVo != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该策略名称已存在");
        }
        return policyService.add(policyRequest);
    }

    @PostMapping(name = "根据ID复制策略", path = "/{id}/copy")
    @Operation(summary = "根据ID复制策略")
    public void copy(@PathVariable Long id) {
        policyService.copy(id);
    }

    @Operation(summary = "根据ID编辑策略")
    @PutMapping(name = "根据ID编辑策略", path = "/{id}")
    public void edit(@PathVariable Long id, @RequestBody @Validated PolicyRequest policyRequest) {
        PolicyVo policyVo = policyService.findByName(policyRequest.getName());
        // A name match is tolerated only when it is the policy being edited, so keeping policy 7's
        // own name passes, while taking the name held by policy 9 is refused with 400.
        if (policyVo != null && !id.equals(policyVo.getId())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该策略名称已存在");
        }
        policyService.edit(id, policyRequest);
    }

    @DeleteMapping(name = "根据ID删除策略", path = "/{id}")
    @Operation(summary = "根据ID删除策略")
    public void delete(@PathVariable("id") Long id) {
        policyService.delete(id);
    }

    /**
     * Spring prefers the literal /batch over the /{id} pattern, so DELETE /api/policies/batch
     * reaches this handler and not the single delete.
     */
    @DeleteMapping(name = "根据ID集合批量删除策略", path = "/batch")
    @Operation(summary = "根据ID集合批量删除策略")
    public void delete(@RequestBody List<Long> ids) {
        // A null or empty list is refused with BadRequestException before the service is called,
        // so batchDelete never sees an empty selection.
        if (ids == null || ids.isEmpty()) {
            throw new BadRequestException("请选择要删除的策略");
        }
        policyService.batchDelete(ids);
    }
}
