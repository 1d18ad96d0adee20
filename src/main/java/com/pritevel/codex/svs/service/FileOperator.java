package com.pritevel.codex.svs.service;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件操作接口
 */
public interface FileOperator {
    String uploadSourceFile(MultipartFile file);

    /**
     * Takes a stored file path, relative to the source-code directory, rather than an uploaded file.
     */
    void deleteSourceFile(String filePath);

    String uploadIssueFile(MultipartFile file);

    String uploadIssueReportFile(MultipartFile file);
}
