/*
 * Pairs one IssueEnum.Status value with the count of issues in it, forming one entry of the status
 * list held by IssueStatisticsOverview; both fields start null.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.IssueEnum;

import io.swagger.v3.oas.annotations.media.Schema;

public class IssueStatusStatistics {

    @Schema(description = "漏洞处理状态")
    private IssueEnum.Status status;

    @Schema(description = "统计数量")
    private Integer count;

    public IssueEnum.Status getStatus() {
        return status;
    }

    public void setStatus(IssueEnum.Status status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
