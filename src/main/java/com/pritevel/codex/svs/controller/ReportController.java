/*
 * REST endpoints under /api/reports list, page, download, add and delete reports through
 * ReportService. Download looks the report up by id and resolves its stored fileUrl against the
 * data directory from ReporterGenerator, trying an aggregate_report subfolder when the direct path
 * does not exist. It then streams the file bytes into the servlet response under a name built from
 * the report's name. Add refuses a name and type pair that already exists, and add and delete turn
 * a zero row count into a 204 with a message.
 */
package com.pritevel.codex.svs.controller;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.Report;
import com.pritevel.codex.svs.pojo.ReportRequest;
import com.pritevel.codex.svs.service.ReportService;
import com.pritevel.codex.svs.utils.reporter.ReporterGenerator;
import com.pritevel.nbx.common.error.ServerErrorException;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.util.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 报表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/api/reports")
@Tag(name = "报告管理相关接口")
public class ReportController {

    @Resource
    private ReportService reportService;
    @Value("${codex.file.report-location}")
    private String reportPath;

    /**
     * Supplies the base directory that stored report paths are resolved against during download.
     */
    @Resource
    private ReporterGenerator reporterGenerator;


    @GetMapping(name="查询所有报告列表",path="/all")
    @Operation(summary="查询所有报告列表")
    public ResponseData findProjectAll(ReportRequest reportRequest){
        return new SuccessResponseData(reportService.findAll(reportRequest));
    }

    @GetMapping(name = "分页查询报告列表" ,path = "")
    @Operation(summary = "分页查询报告列表")
    public ResponseData findProjectByParams(ReportRequest reportRequest, @RequestParam Integer pageNo, @RequestParam Integer pageSize){
        // The paging values are copied into the request object because findPage takes them only
        // through it.
        reportRequest.setPageNo(pageNo);
        reportRequest.setPageSize(pageSize);
        return new SuccessResponseData(reportService.findPage(reportRequest));
    }

    @GetMapping("/{id}")
    @Operation(summary = "根据ID下载报告")
    @ResponseBody
    public void excelExportIssues(@PathVariable Integer id, HttpServletResponse response) throws Exception {
        Report report = reportService.getById(id);
        // A missing report or an empty stored path both end in ServerErrorException before any
        // file access.
        if (report == null || Strings.isNullOrEmpty(report.getFileUrl())) {
            throw new ServerErrorException("报告下载失败");
        }

        Path reportFileLocation = reporterGenerator.getDataDirPath();
        Path filePath = reportFileLocation.resolve(report.getFileUrl());
        // The lookup order is the data directory first, then its aggregate_report subfolder. The
        // second path is not tested, so if it is absent too, the FileInputStream below throws
        // FileNotFoundException.
        if (!Files.exists(filePath)) {
            filePath = reportFileLocation.resolve("aggregate_report").resolve(report.getFileUrl());
        }

        String fileName = filePath.getFileName().toString();
        // The download name is the URL-encoded report name plus the stored file's extension. A
        // report named weekly report stored as a/b.docx is sent as weekly+report.docx. The stored
        // file name must contain a dot, because otherwise lastIndexOf gives -1 and substring
        // throws.
        fileName = URLEncoder.encode(report.getName(), Charsets.UTF_8) + fileName.substring(fileName.lastIndexOf("."));
        //设置内容类型为下载类型
        response.setCharacterEncoding("utf-8");
        // The content type is the same for every report whatever its extension; the later
        // setCharacterEncoding sets its charset to UTF-8.
        response.setContentType("application/msword");
        response.setCharacterEncoding(Charsets.UTF_8.name());
        //设置请求头
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        //创建输入流
        FileInputStream fis = new FileInputStream(filePath.toFile());

        //创建输出流
        OutputStream os = response.getOutputStream();
        // Copies the whole file into the response body; the streams are closed only when the copy
        // completes.
        IOUtils.copy(fis, os);
        fis.close();
        os.close();
    }

    @PostMapping(name = "添加报告" ,path = "")
    @Operation(summary = "添加报告")
    public ResponseData addProject(@RequestBody @Validated ReportRequest reportRequest){
        // Duplicates are matched on name and type together, so an existing name under a different
        // type does not block the add.
        Report report = reportService.findByName(reportRequest.getName(),reportRequest.getType());
        if (report != null){
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "该报告已存在");
        }
        int row = reportService.add(reportRequest);
        if (row == 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "添加失败");
        }
        // On success the body carries the row count returned by add.
        return new SuccessResponseData(row);
    }

    @DeleteMapping(name = "删除报告" ,path = "/{id}")
    @Operation(summary = "删除报告")
    public ResponseData deleteProject(@PathVariable Integer id){
        int row = reportService.del(id);
        if (row == 0){
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "删除失败");
        }
        return new SuccessResponseData();
    }

}
