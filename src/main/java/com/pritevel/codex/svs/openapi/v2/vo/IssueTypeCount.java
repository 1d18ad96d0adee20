/*
 * Pairs a vulnerability category with its issue count for the open API.
 */
package com.pritevel.codex.svs.openapi.v2.vo;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Number of issues of one vulnerability category.
 */
@Schema(title = "漏洞类型统计")
public class IssueTypeCount {

    @Schema(title = "漏洞类型")
    private String category;

    @Schema(title = "漏洞数")
    private Integer count;

    /**
     * The no-argument constructor lets frameworks build the bean and then fill it through setters.
     */
    public IssueTypeCount() {
    }

    /**
     * Sets both fields in one call; a null count stays null because the field is boxed.
     */
    public IssueTypeCount(String category, Integer count) {
        this.category = category;
        this.count = count;
    }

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
}
