/*
 * Holds one project total as a primitive int, so an unset total reads as 0 and never as null.
 */
package com.pritevel.codex.svs.pojo;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Project totals for the overview page.
 */
public class ProjectStatisticsOverview {

    @Schema(description = "项目总数")
    private int projectTotal;

    public int getProjectTotal() {
        return projectTotal;
    }

    public void setProjectTotal(int projectTotal) {
        this.projectTotal = projectTotal;
    }
}
