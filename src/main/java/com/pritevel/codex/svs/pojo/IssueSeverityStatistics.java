/*
 * Pairs a severity level with the number of issues at that level.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Number of issues of one severity (1-4).
 */
public class IssueSeverityStatistics {

    /**
     * A boxed Integer with no range check here, so values outside 1 to 4, or null, are stored as
     * given.
     */
    @Schema(description = "缺陷等级")
    private Integer severity;

    @Schema(description = "统计数量")
    private Integer count;

    public Integer getSeverity() {
        return severity;
    }

    public void setSeverity(Integer severity) {
        this.severity = severity;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
