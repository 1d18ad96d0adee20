/*
 * Exposes the `/api/operations` HTTP endpoints, each of which delegates to `OperationService`,
 * `OperationLogService` or `TenantService`. Most results are wrapped in `SuccessResponseData` or
 * `SuccessResData`. Service failures, signalled by return codes such as 0, -2 or -3, are turned
 * into `HttpStatusException` with a user-facing message. Creating an operation first checks the
 * current tenant's execution quota. Deleting one reads the operation first and refuses while it is
 * executing. The status and log callbacks take loose JSON maps that are read with `MapUtils`, and
 * the controller keeps no state of its own beyond the injected services.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.page.HttpServletUtil;
import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.enums.OperationEnum;
import com.pritevel.codex.svs.pojo.OperationLogResponse;
import com.pritevel.codex.svs.pojo.OperationRequest;
import com.pritevel.codex.svs.pojo.OperationSimpleInfo;
import com.pritevel.codex.svs.service.OperationLogService;
import com.pritevel.codex.svs.service.OperationService;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.entity.TenantInfo;
import com.pritevel.nbx.uaa.service.TenantService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 作业信息表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/api/operations")
@Tag(name = "作业管理相关接口")
public class OperationController {

    /**
     * Used only on the failure path of `updateStatus`.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OperationController.class);

    @Resource
    private OperationService operationService;

    @Resource
    private OperationLogService operationLogService;

    @Resource
    private TenantService tenantService;

    @GetMapping(name = "查询作业总数", path = "/total")
    @Operation(summary = "查询作业总数")
    public ResponseData findTotal() {
        return new SuccessResponseData(operationService.findTotal());
    }

    @GetMapping(name = "分页查询作业列表", path = "")
    @Operation(summary = "分页查询作业列表")
    public ResponseData findByParams(OperationRequest operationRequest, @RequestParam Integer pageNo, @RequestParam Integer pageSize) {
        // The paging values are copied onto the bound request object, because the service reads
        // paging from that object and not from separate arguments.
        operationRequest.setPageNo(pageNo);
        operationRequest.setPageSize(pageSize);
        return new SuccessResponseData(operationService.findByParams(operationRequest));
    }

    @GetMapping(name = "查看作业详情", path = "/{id}")
    @Operation(summary = "查看作业详情")
    public ResponseData detail(@PathVariable Integer id) {
        return new SuccessResponseData(operationService.findById(id));
    }

    @PostMapping(name = "修改作业状态", path = "/{id}/analysis/status")
    @Operation(summary = "修改作业状态")
    public ResponseData updateStatus(@PathVariable Integer id, @RequestBody Map<String, Object> data) {
        try {
            // Only a `status` value that `MapUtils` resolves to true gives SUCCESS; a null body, a
            // missing key or a false value gives FAILURE, so `{"status": true}` succeeds and `{}`
            // fails. The enum code is then narrowed to a byte for the service.
            int status = data != null && MapUtils.getBoolean(data, "status") != null && MapUtils.getBoolean(data, "status") ? OperationEnum.Status.SUCCESS.code() : OperationEnum.Status.FAILURE.code();
            // `taskSchedulingId` is passed as null when the key is absent, because
            // `MapUtils.getLong` returns null for a missing key.
            operationService.updateStatus(id, MapUtils.getLong(data, "taskSchedulingId"), (byte) status);
            return new SuccessResponseData();
        } catch (Exception e) {
            // On any exception the operation is marked FAILURE before the 500 is raised; if this
            // second call also throws, its exception propagates in place of the
            // `HttpStatusException`.
            operationService.updateStatus(id, MapUtils.getLong(data, "taskSchedulingId"), OperationEnum.Status.FAILURE.code().byteValue());
            LOGGER.error(e.getMessage(), e);
            throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "修改作业状态失败");
        }
    }

    @GetMapping(name = "查看作业日志详情", path = "/{id}/logs")
    @Operation(summary = "查看作业日志详情")
    public ResData<OperationLogResponse> findLogById(@PathVariable Integer id) throws IOException {
        return SuccessResData.create(operationLogService.findByOperationId(id));
    }

    @PostMapping(name = "添加作业日志", path = "/{id}/analysis/logs")
    @Operation(summary = "添加作业日志")
    public ResponseData addLogById(@PathVariable Integer id, @RequestBody Map<String, Object> data) {
        // Only the presence of the `log` key is checked, so `{"log": null}` reaches the service
        // with a null string, while a missing key gives 400.
        if (data != null && data.containsKey("log")) {
            operationLogService.addLogById(id, MapUtils.getString(data, "log"));
            return new SuccessResponseData();
        } else {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "日志不能为空");
        }
    }

    @PostMapping(name = "添加作业", path = "")
    @Operation(summary = "添加作业")
    public ResponseData add(@RequestBody @Validated OperationRequest operationRequest) {
        // The quota check runs only when the current user has a tenant ID.
        if (SecurityUtils.getCurrentUserTenantId() != null) {
            TenantInfo tenantInfo = tenantService.getTenantInfo(SecurityUtils.getCurrentUserTenantId());
            // A tenant is blocked when `scanCount` is set and not greater than `analyzedTimes`:
            // with scanCount 10, 10 analyses are rejected and 9 are allowed. A null `scanCount`
            // means no limit.
            if (tenantInfo != null && tenantInfo.getScanCount() != null && tenantInfo.getScanCount() <= tenantInfo.getAnalyzedTimes()) {
                throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "你的执行次数已达到使用上限，如需升级，请联系管理员。");
            }
        }
        int row = operationService.add(operationRequest);
        // The service reports the number of rows inserted, and 0 is treated as a failed insert.
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "添加失败");
        }
        return new SuccessResponseData();
    }

    @PostMapping(name = "暂停或恢复作业", path = "/{id}/pause/toggle")
    @Operation(summary = "暂停或恢复作业")
    @Deprecated
    public ResponseData pauseOrResume(@PathVariable Integer id) {
        // -2 means the task is still initialising and -3 means the user lacks permission; any
        // other return value is treated as success.
        int row = operationService.pauseOrResume(id);
        if (row == -2) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "任务正在初始化，请稍后再操作");
        }
        if (row == -3) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "无权限操作此任务");
        }
        return new SuccessResponseData();
    }

    @PostMapping(name = "停止作业", path = "/{id}/stop")
    @Operation(summary = "停止作业")
    public ResponseData stop(@PathVariable Integer id) {
        // Same code convention as `pauseOrResume`, but here -2 maps to a generic "try again later"
        // message.
        int row = operationService.stop(id);
        if (row == -2) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "操作失败，请稍后再试");
        }
        if (row == -3) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "无权限操作此任务");
        }
        return new SuccessResponseData();
    }

    @DeleteMapping(name = "删除作业", path = "/{id}")
    @Operation(summary = "删除作业")
    public ResponseData delete(@PathVariable Integer id) {
        // The operation is loaded first so that its status can be checked before deleting.
        Map<String, Object> operation = operationService.findById(id);
        // A missing or null status aborts the delete, which also guarantees the unboxing
        // comparison below cannot see null.
        if (!operation.containsKey("status") || MapUtils.getInteger(operation, "status") == null) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
        }
        // The Integer is unboxed and compared by value with the EXECUTING code, so an operation
        // that is running cannot be deleted.
        if (MapUtils.getInteger(operation, "status") == OperationEnum.Status.EXECUTING.code().intValue()) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "正在执行中，不能删除");
        }
        // The delete is reported as failed when zero rows are removed.
        int row = operationService.del(id);
        if (row == 0) {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
        }
        return new SuccessResponseData();
    }

    @PostMapping(name = "发起对比作业", path = "/{id}/comparison")
    @Operation(summary = "发起对比作业")
    public Map<String, Object> comparison(@PathVariable Integer id, @RequestParam Integer comparisonId) {
        // The service map is returned as-is, without the `SuccessResponseData` wrapper used by the
        // other endpoints.
        return operationService.comparison(id, comparisonId);
    }

    @PostMapping(name = "下载报告", path = "/{id}/download")
    @Operation(summary = "下载报告")
    public void downloadAttachment(@PathVariable Integer id) {
        // The method returns void because the service writes the report straight to the servlet
        // response; null is passed as the second argument.
        HttpServletResponse response = HttpServletUtil.getResponse();
        operationService.download(id, null, response);
    }

    @GetMapping(name = "查看漏洞详情", path = "/issues/{issueId}")
    @Operation(summary = "查看漏洞详情")
    public ResponseData findIssueDetailByIssueId(@PathVariable Integer issueId) {
        return new SuccessResponseData(operationService.findIssueDetailByIssueId(issueId));
    }

    @GetMapping(name = "根据作业ID和文件名称查看漏洞源文件", path = "/{id}/issues/source_files")
    @Operation(summary = "根据作业ID和文件名称查看漏洞源文件")
    public ResponseData findSourceByOperationIdAndFileName(@PathVariable Integer id, @RequestParam String fileName) {
        if (id == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "作业ID不能为空");
        }
        // Blank file names are rejected with 400 before any lookup is made.
        if (Strings.isBlank(fileName)) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件名称不能为空");
        }
        return new SuccessResponseData(operationService.findSourceByOperationIdAndFileName(id, fileName));
    }

    @GetMapping(name = "查询正在执行作业以及最近完成作业", path = "/execution/recent")
    public List<OperationSimpleInfo> findExecutionRecent(Integer seconds) {
        return operationService.findExecutionRecent(seconds);
    }

}
