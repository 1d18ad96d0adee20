package com.pritevel.codex.svs.service;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * HTML 导出服务
 * <p>
 * 提供将任务扫描漏洞报告导出为 HTML 格式的功能
 * </p>
 */
public interface HtmlExportService {

    /**
     * 导出任务（operationId）的漏洞报告为 HTML 文件
     *
     * @param operationId 任务操作ID
     * @param response    HTTP 响应，用于写入文件内容
     * @throws IOException IO异常
     */
    void exportIssueHtmlReport(Integer operationId, HttpServletResponse response) throws IOException;

}
