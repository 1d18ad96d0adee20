/*
 * Groups the figures of an operation statistics view: a trend list, a status list, a total line
 * count and a total file count, each with a @Schema description for the API document.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class OperationStatisticsOverview {

    @Schema(description = "作业趋势统计")
    private List<OperationTrendStatistics> operationTrendStatistics;

    @Schema(description = "作业状态统计")
    private List<OperationStatusStatistics> operationStatusStatistics;

    /**
     * codeTotal is a primitive long and fileTotal a primitive int, so when never set they read as
     * 0 rather than null, unlike the two lists, which stay null.
     */
    @Schema(description = "代码行数")
    private long codeTotal;

    @Schema(description = "文件总数")
    private int fileTotal;


    public List<OperationTrendStatistics> getOperationTrendStatistics() {
        return operationTrendStatistics;
    }

    public void setOperationTrendStatistics(List<OperationTrendStatistics> operationTrendStatistics) {
        this.operationTrendStatistics = operationTrendStatistics;
    }

    public List<OperationStatusStatistics> getOperationStatusStatistics() {
        return operationStatusStatistics;
    }

    public void setOperationStatusStatistics(List<OperationStatusStatistics> operationStatusStatistics) {
        this.operationStatusStatistics = operationStatusStatistics;
    }

    public long getCodeTotal() {
        return codeTotal;
    }

    public void setCodeTotal(long codeTotal) {
        this.codeTotal = codeTotal;
    }

    public int getFileTotal() {
        return fileTotal;
    }

    public void setFileTotal(int fileTotal) {
        this.fileTotal = fileTotal;
    }

}
