/*
 * Holds one entry of a top-categories list: a category, its count and a severity.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Issue count of one category, for the top list.
 */
public class IssueTopStatistics {

    @Schema(description = "缺陷分类")
    private String category;

    @Schema(description = "统计数量")
    private Integer count;

    /**
     * The severity is stored beside the count, with no check that it matches the category's
     * issues.
     */
    @Schema(description = "缺陷等级")
    private Integer severity;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getSeverity() {
        return severity;
    }

    public void setSeverity(Integer severity) {
        this.severity = severity;
    }
}
