/*
 * REST endpoints under /api download the default rules file as rules.zip, page through SAST and
 * FPP rules, and delete rules in batch or one at a time through RuleEditorService. The paged
 * queries copy pageNo and pageSize into the RuleEditroPOJO filter before calling the service. Both
 * delete handlers read the service's count: enough rows gives an empty SuccessResponseData, and
 * too few gives an HttpStatusException with 204 NO_CONTENT and a message.
 */
package com.pritevel.codex.svs.controller;

import com.google.common.base.Charsets;
import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.pojo.RuleEditroPOJO;
import com.pritevel.codex.svs.service.RuleEditorService;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.util.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 规则库管理 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/api")
@Tag(name = "规则库管理相关接口")
public class RuleEditorController {

    @Resource
    private RuleEditorService ruleEditorService;

    /**
     * Root data directory; download reads its rules file from beneath it.
     */
    @Value("${codex.data}")
    private String dataDir;

    @GetMapping(path = "/rule_editors/download")
    @Operation(summary = "下载默认规则")
    @ResponseBody
    public void download(HttpServletResponse response) throws Exception {
        // The served file is dataDir/rules/rules, so a dataDir of /opt/data reads
        // /opt/data/rules/rules. When it is missing the request ends in BadRequestException before
        // any header is written.
        File file = Path.of(dataDir).resolve("rules").resolve("rules").toFile();
        if (!file.exists()) {
            throw new BadRequestException("规则文件不存在");
        }
        //设置内容类型为下载类型
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/zip");
        response.setCharacterEncoding(Charsets.UTF_8.name());
        //设置请求头
        String fileName = "rules.zip";
        // The client always receives the name rules.zip, whatever the file on disk is called.
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

        // try-with-resources closes both streams even when the copy throws.
        try (
                //创建输入流
                FileInputStream fis = new FileInputStream(file);
                //创建输出流
                OutputStream os = response.getOutputStream()) {

            IOUtils.copy(fis, os);
        }
    }

    @GetMapping(name = "分页查询SAST规则" ,path = "/rule_editors")
    @Operation(summary = "分页查询SAST规则")
    public ResponseData findSASTByParam(RuleEditroPOJO ruleEditroPOJO, @RequestParam Integer pageNo, @RequestParam Integer pageSize){
        // Paging values travel inside the filter object because the service takes only that
        // object.
        ruleEditroPOJO.setPageNo(pageNo);
        ruleEditroPOJO.setPageSize(pageSize);
        return new SuccessResponseData(ruleEditorService.findSASTByParam(ruleEditroPOJO));
    }

    @GetMapping(name = "分页查询FPP规则" ,path = "/rule_editors/fpp")
    @Operation(summary = "分页查询FPP规则")
    public ResponseData findFPPByParam(RuleEditroPOJO ruleEditroPOJO, @RequestParam Integer pageNo, @RequestParam Integer pageSize){
        ruleEditroPOJO.setPageNo(pageNo);
        ruleEditroPOJO.setPageSize(pageSize);
        return new SuccessResponseData(ruleEditorService.findFPPByParam(ruleEditroPOJO));
    }

    /**
     * ids is a plain String with no annotation, so Spring binds it from the request parameter
     * named ids, and its format is left to the service.
     */
    @DeleteMapping(name = "批量删除规则" ,path = "/rule_editor/ids")
    @Operation(summary = "批量删除规则")
    public ResponseData bachDeleteRule(String ids){
        // The count covers the rules and their detail rows, so one rule removed gives 2; a call
        // refused for a built-in rule gives 0 and is answered with the built-in rules message.
        Integer deletedCount = ruleEditorService.deleteRule(ids);
        // Because the test is greater than one, a count of exactly 1 is also answered with the
        // built-in rules message.
        if (deletedCount > 1){
            return new SuccessResponseData();
        }else {
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "删除失败,系统内置无法删除");
        }
    }

    @DeleteMapping(name = "单条删除规则" ,path = "/rule_editor/{ruleId}")
    @Operation(summary = "单条删除规则")
    public ResponseData deleteRule(@PathVariable("ruleId") String id){
        Integer deletedCount = ruleEditorService.delete(id);
        // Unlike the batch handler, any positive count counts as success here.
        if (deletedCount > 0){
            return new SuccessResponseData();
        }else {
            throw new HttpStatusException(HttpStatus.NO_CONTENT , "删除失败");
        }
    }
}
