package com.pritevel.codex.svs.service;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件操作接口
 */
public interface FileOperator {
    String uploadSourceFile(MultipartFile file);

    /**
     * Takes a real file path rather than an uploaded file.
     */
    void deleteSourceFile(String realPath);

    String uploadIssueFile(MultipartFile file);

    String uploadIssueReportFile(MultipartFile file);
}
