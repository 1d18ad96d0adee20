/*
 * Reads and updates system configuration and lists programming languages under /api/system/config.
 * The configuration list comes straight from SystemConfigRepository, while updates go to
 * SystemConfigService as a raw key-value map. The three language endpoints stream the
 * ProgrameLanguage enum constants in declaration order, keep those whose flag is set and map each
 * to a NameValueDto of name and value.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.entity.SystemConfig;
import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.pojo.NameValueDto;
import com.pritevel.codex.svs.repository.SystemConfigRepository;
import com.pritevel.codex.svs.service.SystemConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 系统配置
 */
@RestController
@RequestMapping("/api/system/config")
@Tag(name = "系统配置管理")
public class SystemConfigController {

    @Resource
    private SystemConfigRepository systemConfigRepository;

    @Resource
    private SystemConfigService systemConfigService;

    @GetMapping("/")
    public ResData<List<SystemConfig>> getAllConfig() {
        // Every configuration row is returned unfiltered and unpaged.
        return SuccessResData.create(systemConfigRepository.findAll());
    }

    @PutMapping("/")
    public void updateConfig(@RequestBody Map<String, String> param) {
        // Any string-to-string map is accepted and passed on without checks here, and the void
        // return means success carries no body.
        systemConfigService.updateConfig(param);
    }

    @GetMapping(value = "/languages")
    @Deprecated
    public ResData<List<NameValueDto>> getLanguages() {
        // Marked @Deprecated, this builds exactly the same list as getEnableLanguages, using the
        // same isExclusionEnable filter and the same mapping.
        List<NameValueDto> result = Arrays.stream(ProgrameLanguage.values())
                .filter(ProgrameLanguage::isExclusionEnable)
                .map(programeLanguage -> new NameValueDto(programeLanguage.getName(), programeLanguage.getValue()))
                .collect(Collectors.toList());
        return SuccessResData.create(result);
    }

    @GetMapping(value = "/enable_languages")
    @Operation(summary = "指定扫描语言")
    public ResData<List<NameValueDto>> getEnableLanguages() {
        // Only constants whose isExclusionEnable flag is true are included, in enum declaration
        // order.
        List<NameValueDto> result = Arrays.stream(ProgrameLanguage.values())
                .filter(ProgrameLanguage::isExclusionEnable)
                .map(programeLanguage -> new NameValueDto(programeLanguage.getName(), programeLanguage.getValue()))
                .collect(Collectors.toList());
        return SuccessResData.create(result);
    }

    @GetMapping(value = "/exclude_languages")
    @Operation(summary = "指定排除语言")
    public ResData<List<NameValueDto>> getDisableLanguages() {
        // Constants are selected by the separate isExclusionDisable flag, so whether this list
        // overlaps the enabled list depends on how each enum constant sets both flags.
        List<NameValueDto> result = Arrays.stream(ProgrameLanguage.values())
                .filter(ProgrameLanguage::isExclusionDisable)
                .map(programeLanguage -> new NameValueDto(programeLanguage.getName(), programeLanguage.getValue()))
                .collect(Collectors.toList());
        return SuccessResData.create(result);
    }
}
