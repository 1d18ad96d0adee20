/*
 * Pairs a date with a count of operations to form one point of a trend series; the Schema
 * annotations document both fields for OpenAPI.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

/**
 * Number of operations run on one day.
 */
public class OperationTrendStatistics {

    /**
     * A java.util.Date also carries a time of day, and nothing here truncates it to the day.
     */
    @Schema(description = "日期")
    private Date date;

    @Schema(description = "统计数量")
    private Integer count;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
