/*
 * Serves the vulnerability (issue) REST endpoints under /api/loopholes: each handler checks or
 * reshapes its input, hands the work to the injected IssueService, and wraps the result in
 * SuccessResponseData or SuccessResData. getAffectProjects is the exception and returns its list
 * unwrapped. Bad input and failure codes from the service become HttpStatusException, carrying an
 * HTTP status and a message. The three upload handlers (analysis results, source files, report)
 * are synchronized on the controller instance, so calls to any of them never overlap on that
 * instance.
 */
package com.pritevel.codex.svs.controller;

import com.alibaba.fastjson2.JSON;
import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.pojo.IssueRequest;
import com.pritevel.codex.svs.pojo.LoopholesDisposeBatchParam;
import com.pritevel.codex.svs.pojo.ProjectSimpleInfo;
import com.pritevel.codex.svs.service.IssueService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/loopholes")
@Tag(name = "漏洞管理相关接口")
public class LoopholesController {

	/**
	 * The only collaborator; every handler delegates its data access and business logic here.
	 */
	@Resource
	private IssueService issueService;
	
	@GetMapping(name = "获取单个项目版本趋势图数据", path = "/dashboard_versions")
	@Operation(summary = "获取单个项目版本趋势图数据")
	public ResponseData dashboardVersions(@RequestParam Integer projectVersionId, @RequestParam Integer timeline, @RequestParam(required = false) String startDate, @RequestParam(required = false) String endDate, @RequestParam String suppressed) {
		// Codes 1 to 5 discard any supplied dates and use a window ending today: 1 is seven days
		// inclusive (today minus 6), 2 one month, 3 three months, 4 six months, 5 one year. Dates
		// become ISO strings through LocalDate.toString. Any code other than 1 to 6 passes
		// startDate and endDate through unchanged, possibly null.
		if (timeline == 1) {
			startDate = LocalDate.now().minusDays(6).toString();
			endDate = LocalDate.now().toString();
		} else if (timeline == 2) {
			startDate = LocalDate.now().minusMonths(1).toString();
			endDate = LocalDate.now().toString();
		} else if (timeline == 3) {
			startDate = LocalDate.now().minusMonths(3).toString();
			endDate = LocalDate.now().toString();
		} else if (timeline == 4) {
			startDate = LocalDate.now().minusMonths(6).toString();
			endDate = LocalDate.now().toString();
		} else if (timeline == 5) {
			startDate = LocalDate.now().minusYears(1).toString();
			endDate = LocalDate.now().toString();
		} else if (timeline == 6) {
			// custom range: a missing start defaults to 6 days before the end date (or today)
			if (Strings.isBlank(startDate) || "undefined".equalsIgnoreCase(startDate)) {
				// The literal string "undefined" counts as missing, the same as a blank value.
				if (Strings.isBlank(endDate) || "undefined".equalsIgnoreCase(endDate)) {
					startDate = LocalDate.now().minusDays(6).toString();
				} else {
					// endDate must be ISO yyyy-MM-dd or LocalDate.parse throws; for example, an
					// end on the 10th gives a start on the 4th.
					startDate = LocalDate.parse(endDate).minusDays(6).toString();
				}
			}
			
			// The start is derived before the end is defaulted, so it uses the caller's end when
			// there is one. With both missing, the start is today minus 6 and the end is today.
			if (Strings.isBlank(endDate) || "undefined".equalsIgnoreCase(endDate)) {
				endDate = LocalDate.now().toString();
			}
		}
		
		return new SuccessResponseData(issueService.dashboardVersions(projectVersionId, startDate, endDate, suppressed));
	}
	
	@GetMapping(name = "获取单个项目版本所分配开发人员的漏洞数据", path = "/dashboard_versions_user")
	@Operation(summary = "获取单个项目版本所分配开发人员的漏洞数据")
	public ResponseData dashboardVersionsByUser(@RequestParam Integer projectVersionId, @RequestParam(required = false) String realName, @RequestParam Integer pageNo, @RequestParam Integer pageSize) {
		// A null id is rejected with 400 before the service is called.
		if (projectVersionId == null) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "项目ID不能为空");
		}
		return new SuccessResponseData(issueService.dashboardVersionsByUser(projectVersionId, realName, pageNo, pageSize));
	}
	
	@PostMapping(name = "保存漏洞列表信息", path = "/analysis_result")
	@Operation(summary = "保存漏洞列表信息")
	public synchronized ResponseData saveLoopholes(@RequestBody String param) {
		// The raw body is parsed with fastjson2 into a plain map, so the keys the service reads
		// are not checked here.
		Map<String, Object> params = JSON.parseObject(param, HashMap.class);
		int row = issueService.saveLoopholes(params);
		// Service result codes: -1 means the project, task or operation was not found (400), 0
		// means the save failed (500), and any other value is success.
		if (row == -1) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该项目、任务或作业信息");
		} else if (row == 0) {
			throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "上传失败");
		}
		return new SuccessResponseData();
	}
	
	@PostMapping(name = "保存源代码文件", path = "/analysis_sources")
	@Operation(summary = "保存源代码文件")
	public synchronized ResponseData saveSourceCodeFile(@RequestBody String param) {
		Map<String, Object> params = JSON.parseObject(param, HashMap.class);
		// taskId and operationId must both be present and convertible to an integer;
		// MapUtils.getInteger yields null when the value cannot be converted.
		if (!params.containsKey("taskId") || MapUtils.getInteger(params, "taskId") == null) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "任务不能为空");
		}
		
		if (!params.containsKey("operationId") || MapUtils.getInteger(params, "operationId") == null) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "作业不能为空");
		}
		
		int row = issueService.saveSourceCodeFile(params);
		// Only -1 is treated as failure here; unlike saveLoopholes, a 0 result still returns
		// success.
		if (row == -1) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该项目或作业信息");
		}
		return new SuccessResponseData();
	}
	
	@PostMapping(name = "保存漏洞报告文件", path = "/analysis_result/report")
	@Operation(summary = "保存漏洞报告文件")
	public synchronized ResponseData addReport(@RequestPart("sourceFile") MultipartFile sourceFile, Integer operationId) {
		issueService.addReport(sourceFile, operationId);	
		return new SuccessResponseData();
	}
	
	@GetMapping(name = "查看仪表板漏洞统计数", path = "/index")
	@Operation(summary = "查看仪表板漏洞统计数")
	public ResponseData homeIndex() {
		return new SuccessResponseData(issueService.homeIndex());
	}
	
	@GetMapping(name = "查看漏洞列表页的统计数", path = "/total")
	@Operation(summary = "查看漏洞列表页的统计数")
	public ResponseData loopholeIndex(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.loopholeIndex(issueRequest));
	}
	
	@GetMapping(name = "查看所有漏洞列表页的统计数", path = "/all/total")
	@Operation(summary = "查看所有漏洞列表页的统计数")
	public ResponseData allLoopholeIndex(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.allLoopholeIndex(issueRequest));
	}
	
	@GetMapping(name = "查看缺陷等级统计数据", path = "/issue_level")
	@Operation(summary = "查看缺陷等级统计数据")
	public ResponseData countIssueLevelById(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.countIssueLevel(issueRequest));
	}
	
	@GetMapping(name = "查看缺陷处理状态统计数据", path = "/issue_status")
	@Operation(summary = "查看缺陷处理状态统计数据")
	public ResponseData countIssueStatusById(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.countIssueStatus(issueRequest));
	}
	
	@GetMapping(name = "查询所有项目的漏洞列表", path = "/all")
	@Operation(summary = "查询所有项目的漏洞列表")
	public ResponseData findAll(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.findAll(issueRequest));
	}
	
	@GetMapping(name = "查询所有漏洞类别列表", path = "/category")
	@Operation(summary = "查询所有漏洞类别列表")
	public ResponseData findCategory(IssueRequest issueRequest) {
		return new SuccessResponseData(issueService.findCategory(issueRequest));
	}
	
	@GetMapping(name = "分页查询某个项目的漏洞列表", path = "")
	@Operation(summary = "分页查询某个项目的漏洞列表")
	public ResponseData taskLoopholePage(IssueRequest issueRequest, @RequestParam Integer pageNo, @RequestParam Integer pageSize) {
		// The required pageNo and pageSize parameters overwrite whatever binding put into the
		// request object's paging fields.
		issueRequest.setPageNo(pageNo);
		issueRequest.setPageSize(pageSize);
		return new SuccessResponseData(issueService.findPage(issueRequest));
	}
	
	@GetMapping(name = "获取我的缺陷列表", path = "/my")
	@Operation(summary = "获取我的缺陷列表")
	public ResponseData findMyLoophole(IssueRequest issueRequest, @RequestParam Integer pageNo, @RequestParam Integer pageSize) {
		issueRequest.setPageNo(pageNo);
		issueRequest.setPageSize(pageSize);
		return new SuccessResponseData(issueService.findMyLoophole(issueRequest));
	}
	
	@GetMapping(name = "查看漏洞详情", path = "/{id}")
	@Operation(summary = "查看漏洞详情")
	public ResponseData detail(@PathVariable Integer id) {
		return new SuccessResponseData(issueService.findById(id));
	}
	
	@PostMapping(name = "批量处理漏洞", path = "/dispose")
	@Operation(summary = "批量处理漏洞")
	public ResData<Integer> dispose(@RequestBody LoopholesDisposeBatchParam data) {
		// ids is a single string, so it is checked with isBlank rather than as a collection.
		if (Strings.isBlank(data.getIds())) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "漏洞不能为空");
		}
		// status is unboxed and narrowed to a byte, so it must be present. The service result is
		// returned as the Integer payload.
		return SuccessResData.create(issueService.dispose(data.getIds(), data.getStatus().byteValue(), data.getLogin()));
	}

	@PostMapping(name = "漏洞审计", path = "/{id}")
	@Operation(summary = "漏洞审计")
	public ResponseData audit(@PathVariable Integer id, @RequestBody Map<String, Object> params) {
		// Shares the /{id} path with detail; the POST method is what routes a request here.
		if (id == null) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "漏洞ID不能为空");
		}
		
		// The request is rejected only when comment, login and issueState are all absent; any one
		// of them is enough.
		if (!params.containsKey("comment") && !params.containsKey("login") && !params.containsKey("issueState")) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "参数不能为空");
		}
		
		// The path id overwrites any "id" key sent in the body, so the service always sees the id
		// from the URL.
		params.put("id", id);
		return new SuccessResponseData(issueService.audit(params));
	}
	
	@GetMapping(name = "查看漏洞源文件", path = "/{issueId}/source_files/{id}")
	@Operation(summary = "查看漏洞源文件")
	public ResponseData sourceFiles(@PathVariable Integer issueId, @PathVariable Integer id) {
		// The lookup uses the source-file id from the path.
		return new SuccessResponseData(issueService.sourceFiles(id));
	}
	
	@GetMapping(name = "根据任务ID和文件名称查看漏洞源文件", path = "/source_files")
	@Operation(summary = "根据任务ID和文件名称查看漏洞源文件")
	public ResponseData findSourceByTaskIdAndFileName(@RequestParam Integer taskId, @RequestParam String fileName) {
		// Both taskId and fileName are required; a blank or whitespace-only fileName is rejected
		// with 400.
		if (taskId == null) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "任务ID不能为空");
		}
		
		if (Strings.isBlank(fileName)) {
			throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件名称不能为空");
		}
		return new SuccessResponseData(issueService.findSourceByTaskIdAndFileName(taskId, fileName));
	}
	
	@GetMapping(name = "根据漏洞ID获取评论信息", path = "/{id}/audit_comments")
	@Operation(summary = "根据漏洞ID获取评论信息")
	public ResponseData findCommentByIssueId(@PathVariable Integer id) {
		// Comments are looked up by the issue id from the path.
		return new SuccessResponseData(issueService.findCommentByIssueId(id));
	}
	
	@GetMapping(name = "查看漏洞操作历史", path = "/{id}/audit_histories")
	@Operation(summary = "查看漏洞操作历史")
	public ResponseData auditHistory(@PathVariable Integer id) {
		// The operation history is looked up by the issue id from the path.
		return new SuccessResponseData(issueService.findHistoryByIssueId(id));
	}
	
	@GetMapping(name = "查看漏洞影响项目列表", path = "/affect_projects")
	@Operation(summary = "查看漏洞影响项目列表")
	public List<ProjectSimpleInfo> getAffectProjects(@RequestParam String category) {
		// The list is returned unwrapped, so the body is the serialized list itself rather than
		// the SuccessResponseData envelope the other endpoints use.
		return issueService.getAffectProjects(category);
	}
}
