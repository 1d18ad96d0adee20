/*
 * Serves `/api/parsing_rules` for viewing, adding and replacing rules of two kinds, passing a type
 * flag to `ParsingRulesService`: 1 for SAST and 2 for FPP. Each upload is checked for presence and
 * filename suffix, copied into a temp file, then read back. SAST `.cxr` files are read through
 * `FileEncrypt.decrypt`, and FPP `.xml` files are read as plain text. A service row count of zero
 * or less, or any IOException in that sequence, becomes a 400 response.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.service.ParsingRulesService;
import com.pritevel.codex.svs.service.impl.ProjectServiceImpl;
import com.pritevel.codex.svs.utils.FileEncrypt;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Resource;

import org.apache.logging.log4j.util.Strings;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/parsing_rules")
@Tag(name = "规则管理相关接口")
public class ParsingRulesController {

    @Resource
    private ParsingRulesService parsingRulesService;

    @GetMapping(name = "查看SAST规则", path = "/{id}")
    @Operation(summary = "查看SAST规则")
    public ResponseData viewTheSASTRules(@PathVariable("id") String id) {
        // Type 1 selects the SAST rule with this id.
        return new SuccessResponseData(parsingRulesService.viewTheRules(id, 1));
    }

    @GetMapping(name = "查看FPP规则", path = "/{id}/fpp")
    @Operation(summary = "查看FPP规则")
    public ResponseData viewTheFPPRules(@PathVariable("id") String id) {
        // Type 2 selects the FPP rule with the same id format.
        return new SuccessResponseData(parsingRulesService.viewTheRules(id, 2));
    }

    @PostMapping(name = "保存SAST规则", path = "")
    @Operation(summary = "保存SAST规则")
    public void ruleSASTParse(@RequestPart MultipartFile ruleFile) {
        // A missing file, an empty file or a blank original name is rejected first, which also
        // ensures `getOriginalFilename()` below is not null.
        if (ruleFile == null || ruleFile.isEmpty() || Strings.isBlank(ruleFile.getOriginalFilename())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件不能为空");
        }
        // Only the suffix is tested, without a dot and case-sensitively, so "rules.cxr" passes but
        // "rules.CXR" is rejected.
        if (!ruleFile.getOriginalFilename().endsWith("cxr")) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件格式不对，请上传cxr格式的规则文件");
        }
        try {
            // The upload is stored in a new temp file in the default temp directory, with a GUID
            // prefix, because `decrypt` reads from a path rather than from the stream.
            final Path rulePath = Files.createTempFile(ProjectServiceImpl.getGuid(), ".cxr");
            ruleFile.transferTo(rulePath);
            // The decrypted text is what the service parses, not the raw uploaded bytes.
            String ruleContent = FileEncrypt.decrypt(rulePath);
            int row = parsingRulesService.ruleParse(ruleContent, 1);
            // This `HttpStatusException` is not an IOException, so it passes through the catch
            // below unchanged.
            if (row <= 0) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "新增失败，请核对格式");
            }
        } catch (IOException e) {
            // Any IOException from creating, writing or reading the temp file gets the same 400
            // message as a parse failure.
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "新增失败，请核对格式");
        }
    }

    @PostMapping(name = "保存FPP规则", path = "/fpp")
    @Operation(summary = "保存FPP规则")
    public void ruleFPPParse(@RequestPart MultipartFile ruleFile) {
        if (ruleFile == null || ruleFile.isEmpty() || Strings.isBlank(ruleFile.getOriginalFilename())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件不能为空");
        }
        if (!ruleFile.getOriginalFilename().endsWith("xml")) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件格式不对，请上传xml格式的规则文件");
        }
        try {
            // FPP uploads also go through a temp file, with a `.xml` suffix.
            final Path rulePath = Files.createTempFile(ProjectServiceImpl.getGuid(), ".xml");
            ruleFile.transferTo(rulePath);
            // FPP rules are plain XML, so the file is read as text (UTF-8 by default) without
            // decryption.
            String ruleContent = Files.readString(rulePath);
            int row = parsingRulesService.ruleParse(ruleContent, 2);
            if (row <= 0) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "新增失败，请核对格式");
            }
        } catch (IOException e) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "新增失败，请核对格式");
        }
    }

    @PutMapping(name = "修改SAST规则", path = "/{id}")
    @Operation(summary = "修改SAST规则")
    public void updateSASTRule(@RequestPart MultipartFile ruleFile, @PathVariable String id) {
        if (ruleFile == null || ruleFile.isEmpty() || Strings.isBlank(ruleFile.getOriginalFilename())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件不能为空");
        }
        if (!ruleFile.getOriginalFilename().endsWith("cxr")) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件格式不对，请上传cxr格式的规则文件");
        }
        try {
            final Path rulePath = Files.createTempFile(ProjectServiceImpl.getGuid(), ".cxr");
            ruleFile.transferTo(rulePath);
            String ruleContent = FileEncrypt.decrypt(rulePath);
            // `updateRule` returns an Integer that is unboxed in the comparison below; the rule id
            // is passed through as the raw path string.
            Integer row = parsingRulesService.updateRule(ruleContent, id, 1);
            if (row <= 0) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "修改失败，请核对内容");
            }
        } catch (IOException e) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "修改失败，请核对内容");
        }
    }

    @PutMapping(name = "修改FPP规则", path = "/{id}/fpp")
    @Operation(summary = "修改FPP规则")
    public void updateFPPRule(@RequestPart MultipartFile ruleFile, @PathVariable String id) {
        if (ruleFile == null || ruleFile.isEmpty() || Strings.isBlank(ruleFile.getOriginalFilename())) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件不能为空");
        }
        if (!ruleFile.getOriginalFilename().endsWith("xml")) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "规则文件格式不对，请上传xml格式的规则文件");
        }
        try {
            final Path rulePath = Files.createTempFile(ProjectServiceImpl.getGuid(), ".xml");
            ruleFile.transferTo(rulePath);
            String ruleContent = Files.readString(rulePath);
            // Same update as the SAST case but with type 2 and undecrypted XML content.
            Integer row = parsingRulesService.updateRule(ruleContent, id, 2);
            if (row <= 0) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "修改失败，请核对内容");
            }
        } catch (IOException e) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "修改失败，请核对内容");
        }
    }

}
