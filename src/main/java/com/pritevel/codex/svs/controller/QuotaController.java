/*
 * REST endpoints under /api/quotas cover full listing, paged listing, detail, add, copy, edit,
 * single delete and batch delete of quota records, all through QuotaService. The write handlers
 * read the service's int row count: a count that signals nothing happened becomes an
 * HttpStatusException with 204 NO_CONTENT and a message, and otherwise an empty
 * SuccessResponseData is returned. The duplicate-name check in add and edit combines the found
 * record with the current user's tenant id from SecurityUtils. Batch delete is the only handler
 * that also records an audit event.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.Quota;
import com.pritevel.codex.svs.pojo.QuotaRequest;
import com.pritevel.codex.svs.service.QuotaService;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.stream.Collectors;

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

/**
 * <p>
 * 指标红线表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/api/quotas")
@Tag(name = "指标红线管理相关接口")
public class QuotaController {

    /**
     * Every handler delegates persistence and lookup to this service.
     */
    @Resource
    private QuotaService quotaService;

    /**
     * Used only by deleteByIds to log the batch removal.
     */
    @Resource
    private AuditLogger auditLogger;

    @GetMapping(name="查询所有指标红线列表",path="/all")
    @Operation(summary="查询所有指标红线列表")
    public ResponseData list(QuotaRequest quotaRequest){
        return new SuccessResponseData(quotaService.findAll(quotaRequest));
    }

    @GetMapping(name = "分页查询指标红线" ,path = "")
    @Operation(summary = "分页查询指标红线")
    public ResponseData page(QuotaRequest quotaRequest, @RequestParam Integer pageNo, @RequestParam Integer pageSize){
        return new SuccessResponseData(quotaService.findPage(quotaRequest,pageNo,pageSize));
    }

    @GetMapping(name = "查看指标红线详情" ,path = "/{id}")
    @Operation(summary = "查看指标红线详情")
    public ResponseData detail(@PathVariable Integer id){
        return new SuccessResponseData(quotaService.findById(id));
    }

    @PostMapping(name = "添加指标红线",path = "")
    @Operation(summary = "添加指标红线")
    public ResponseData add(@RequestBody @Validated QuotaRequest quotaRequest){
        Quota quota = quotaService.findByName(quotaRequest.getName());
        // A found name blocks the add only when both the current user and the found record have a
        // null tenant id. For example, a user with a tenant id adding a name held by a tenant-less
        // record passes on to add, and so does a tenant-less user whose match has a tenant id.
        if (quota != null && (null == SecurityUtils.getCurrentUserTenantId() && null == quota.getTenantId())){
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该指标红线已存在");
        }
        int row = quotaService.add(quotaRequest);
        // A zero row count is turned into a 204 with the failure message instead of a success
        // body.
        if (row == 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "添加失败");
        }
        return new SuccessResponseData();
    }

    @PostMapping(name = "复制指标红线",path = "/{id}/copy")
    @Operation(summary = "复制指标红线")
    public ResponseData copy(@PathVariable Integer id){
        int row = quotaService.copy(id);
        // Copy tests for at most zero rather than exactly zero, so a negative count is also
        // reported as a failure.
        if (row <= 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "复制失败");
        }
        return new SuccessResponseData();
    }

    @PutMapping(name = "编辑指标红线",path = "/{id}")
    @Operation(summary = "编辑指标红线")
    public ResponseData edit(@PathVariable Integer id,@RequestBody @Validated QuotaRequest quotaRequest){
        // The path id overwrites any id sent in the body, so the service always edits the record
        // named in the URL.
        quotaRequest.setId(id);
        Quota quota = quotaService.findByName(quotaRequest.getName());
        // Besides the tenant rule used in add, a match on the record's own id is allowed, so
        // saving quota 5 under its unchanged name succeeds.
        if (quota != null && !(id.equals(quota.getId()))
                && (null == SecurityUtils.getCurrentUserTenantId() && null == quota.getTenantId())){
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该指标红线已存在");
        }
        int row = quotaService.edit(quotaRequest);
        if (row == 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "编辑失败");
        }
        return new SuccessResponseData();
    }

    @DeleteMapping(name = "删除指标红线" ,path = "/{id}")
    @Operation(summary = "删除指标红线")
    public ResponseData delete(@PathVariable Integer id){
        int row = quotaService.del(id);
        if (row == 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "删除失败");
        }
        return new SuccessResponseData();
    }

    @DeleteMapping(name = "批量删除指标红线" ,path = "/batch")
    @Operation(summary = "批量删除指标红线")
    public ResponseData deleteByIds(@RequestBody List<QuotaRequest> quotaRequest){
        // Only the id of each element is used; every other field in the body is ignored.
        List<Integer> ids = quotaRequest.stream().map(QuotaRequest::getId).collect(Collectors.toList());
        quotaService.removeByIds(ids);
        // The audit text counts list entries, not rows removed: a body with three entries logs
        // 批量删除【3】个指标红线 even if some ids matched nothing. The event is written only after
        // removeByIds returns.
        auditLogger.logDeleteEvent("指标红线管理",
                String.format("批量删除【%s】个指标红线", ids.size()),
                String.format("批量删除【%s】个指标红线", ids.size()));
        return new SuccessResponseData();
    }

}
