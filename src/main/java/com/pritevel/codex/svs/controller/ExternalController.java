/*
 * Serves read-only GET endpoints under /api/externals and passes each request to one of two
 * injected services: the full external list comes from ExternalService, and the category and
 * issue-tree lookups come from ExternalCategoryService. The controller keeps no state. Only the
 * list endpoint changes data, by defaulting and sorting it. The first two endpoints wrap their
 * results in success envelopes, and the two tree endpoints return the collection bare.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.External;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParam;
import com.pritevel.codex.svs.pojo.IssuesTreeQueryParamForOperation;
import com.pritevel.codex.svs.service.ExternalCategoryService;
import com.pritevel.codex.svs.service.ExternalService;
import com.pritevel.codex.svs.utils.tree.IssuesTreeNode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/externals")
@Tag(name = "缺陷特征管理相关接口")
public class ExternalController {

    @Resource
    private ExternalService externalService;

    @Resource
    private ExternalCategoryService externalCategoryService;

    @GetMapping(name = "获取所有缺陷特征列表", path = "")
    @Operation(summary = "获取所有缺陷特征列表")
    public ResData<List<External>> findAll() {
        // Entries with no ordering value get 0 written onto the entity itself before sorting,
        // because Comparator.comparing would throw on a null Integer key. The stream sort is
        // stable, so entries with equal ordering keep the order the service returned. Example:
        // orderings [3, null, 1] come back as [0, 1, 3], with the formerly null entry first.
        List<External> result = externalService.findAll();
        result = result.stream()
                .peek(i -> i.setOrderingInfo(ObjectUtils.defaultIfNull(i.getOrderingInfo(), 0)))
                .sorted(Comparator.comparing(External::getOrderingInfo))
                .collect(Collectors.toList());
        return SuccessResData.create(result);
    }

    @GetMapping(name = "根据缺陷特征ID获取缺陷特征类别列表", path = "/{id}")
    @Operation(summary = "根据缺陷特征ID获取缺陷特征类别列表")
    public ResponseData findByExternalId(@PathVariable String id, @RequestParam(required = false) Integer projectId,
            @RequestParam(required = false) Integer projectVersionId, @RequestParam Integer entrance,
            @RequestParam(required = false) String defectCategoryKey, @RequestParam(required = false) Integer taskId,
            @RequestParam(required = false) String login, @RequestParam(required = false) Integer friority,
            @RequestParam(required = false) String issueStates) {
        // Only entrance is required, and omitted optional parameters reach the service as null.
        // The service takes its arguments in a different order from this signature, with entrance
        // first and the path id sixth, so keep the positions aligned when adding a parameter.
        return new SuccessResponseData(
                externalCategoryService.findByExternalId(entrance, projectId, projectVersionId, defectCategoryKey,
                        taskId, id, login, friority, issueStates));
    }

    @GetMapping("/issues/tree")
    @Operation(summary = "获取缺陷浏览树")
    public Collection<IssuesTreeNode> getIssueTree(@Valid IssuesTreeQueryParam param) {
        // @Valid makes Spring check the query parameters bound into param before the service runs.
        return externalCategoryService.getIssueTree(param);
    }

    @GetMapping("/operation/{operationId}/issues/tree")
    @Operation(summary = "获取缺陷浏览树(作业)")
    public Collection<IssuesTreeNode> getIssueTreeForOperation(@PathVariable Integer operationId,
            @Valid IssuesTreeQueryParamForOperation param) {
        return externalCategoryService.getIssueTreeForOperation(operationId, param);
    }
}
