/*
 * Carries a date range and a comma-separated project id list for overview statistics, and derives
 * whole-day bounds with defaults when a date is missing.
 */
package com.pritevel.codex.svs.pojo;

import cn.hutool.core.date.DateUtil;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.format.annotation.DateTimeFormat;

public class OverviewStatisticsQuery {

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @Schema(description = "开始时间，格式:yyyy-MM-dd")
    private Date startDate;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @Schema(description = "结束时间，格式:yyyy-MM-dd")
    private Date endDate;

    @Schema(description = "项目id，多个以逗号隔开")
    private String projectIds;

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Takes endDate or, when it is absent, the current time, then moves it to the last millisecond
     * of that day with endOfDay, so day D becomes D 23:59:59.999.
     */
    public Date parseEndDateOrDefault(){
        return DateUtil.endOfDay(Optional.ofNullable(this.getEndDate()).orElseGet(Date::new));
    }

    /**
     * 获取开始时间，未配置则默认为结束时间前30天
     */
    public Date parseStartDateOrDefault() {
        // With no startDate, it subtracts 30 days from the adjusted end and applies beginOfDay.
        // For end day D this gives D-30 at 00:00, so the default range covers 31 calendar days
        // inclusive.
        return DateUtil.beginOfDay(Optional.ofNullable(this.getStartDate()).orElseGet(() -> DateUtils.addDays(parseEndDateOrDefault(), -30)));
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getProjectIds() {
        return projectIds;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public OverviewStatisticsQuery setProjectIds(String projectIds) {
        this.projectIds = projectIds;
        return this;
    }

}
