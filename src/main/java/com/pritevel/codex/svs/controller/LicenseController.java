/*
 * Returns the module string of the shared TrueLicense instance from GET /api/licence, wrapped in a
 * success response.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.nbx.license.entity.TrueLicense;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "许可证管理相关接口")
@RestController
@RequestMapping("/api")
public class LicenseController {

    @GetMapping(name = "获取License的安全和质量权限", path = "/licence")
    public ResponseData getLicense() {
        // When the license module is null, empty or only whitespace, the response falls back to
        // the fixed value "SECURITY,QUALITY".
        return new SuccessResponseData(
                StringUtils.isNotBlank(TrueLicense.TRUE_LICENSE.getModule()) ? TrueLicense.TRUE_LICENSE.getModule()
                        : "SECURITY,QUALITY");
    }
}
