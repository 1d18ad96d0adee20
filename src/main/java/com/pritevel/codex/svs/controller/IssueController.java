/*
 * Provides one GET endpoint, /api/issues/my, that binds query parameters into an IssueRequest,
 * passes it to IssueService.findMyLoophole and wraps the service result in a success response.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.service.IssueService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "漏洞管理相关接口")
@RestController
@RequestMapping("/api")
public class IssueController {

    @Resource
    private IssueService issueService;

    @GetMapping(name = "获取我的缺陷列表", path = "/issues/my")
    @Operation(summary = "获取我的缺陷列表")
    public ResponseData findMyIssues(IssueRequest issueRequest, @RequestParam Integer pageNo,
            @RequestParam Integer pageSize) {
        // pageNo and pageSize are required query parameters and are copied onto the request object
        // here, because that object is the only argument the service receives.
        issueRequest.setPageNo(pageNo);
        issueRequest.setPageSize(pageSize);
        return new SuccessResponseData(issueService.findMyLoophole(issueRequest));
    }
}
