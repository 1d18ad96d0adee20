/*
 * Serves GET /api/versions and returns the product version as a fixed string literal, so changing
 * the reported version means editing this return value.
 */
package com.pritevel.codex.svs.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
@Tag(name = "产品版本号")
public class VersionController {
    @GetMapping(name = "产品版本号", path = "/versions")
    @Operation(summary = "产品版本号")
    public String version() {
        return "V3.5.2";
    }
}
