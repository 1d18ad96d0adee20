/*
 * Downloads an OpenAPI PDF bundled on the classpath. The app query parameter selects the document
 * and defaults to CodeX. If the selected resource is missing, a ServerErrorException is thrown.
 */
package com.pritevel.codex.svs.controller;

import cn.hutool.core.util.URLUtil;

import com.pritevel.nbx.common.error.ServerErrorException;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Optional;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/docs")
@Tag(name = "文档相关接口")
public class DocController {

    /**
     * Each constant pairs a classpath location with the file name used for the download.
     */
    public enum App {
        CodeX("doc/codex-openapi.pdf", "代码盾甲CodeX开放接口.pdf"),

        JFrog("doc/jfrog-sast-openapi.pdf", "JFrogSAST开放接口.pdf");

        private final String classPath;
        private final String filename;

        App(String classpath, String filename) {
            this.classPath = classpath;
            this.filename = filename;
        }


        public String getClassPath() {
            return classPath;
        }

        public String getFilename() {
            return filename;
        }
    }


    @GetMapping("/openapi")
    public ResponseEntity<Resource> downloadOpenApi(App app) {
        // An absent app parameter arrives as null and falls back to CodeX. An unknown name fails
        // conversion before this method runs.
        app = Optional.ofNullable(app).orElse(App.CodeX);

        ClassPathResource classPathResource = new ClassPathResource(app.getClassPath());
        if (!classPathResource.exists()) {
            throw new ServerErrorException("OpenApi文档暂未发布，请联系管理员");
        }
        HttpHeaders headers = new HttpHeaders();
        // The download name has non-ASCII characters, so it is URL-encoded before going into the
        // Content-Disposition header.
        headers.setContentDisposition(ContentDisposition.attachment().filename(URLUtil.encode(app.getFilename())).build());
        return ResponseEntity.ok().headers(headers).body(classPathResource);

    }
}
