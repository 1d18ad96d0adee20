/*
 * Adds an issue-state filter to the task selector, sent as one comma-separated string of state
 * codes such as "0,2".
 */
package com.pritevel.codex.svs.openapi.v1.vo;

import io.swagger.v3.oas.annotations.media.Schema;

public class IssuesQueryParam extends TaskSpecifyParam{
    @Schema(title = "问题处理状态", description = "多个以逗号隔开(0:待处理;1:已修复;2:误报;3:已排除;)")
    private String issueState;


    public String getIssueState() {
        return issueState;
    }

    public void setIssueState(String issueState) {
        this.issueState = issueState;
    }
}
