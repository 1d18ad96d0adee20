package com.pritevel.codex.svs.openapi.v1.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * Picks a task by project, version and task name, and how many of its latest operations to list.
 */
public class OpenGetOperationParam extends TaskSpecifyParam {

    /**
     * Used as a page size, so it must be at least 1.
     */
    @NotNull(message = "条数不能为空")
    @Min(value = 1, message = "条数不能小于1")
    @Schema(title = "条数")
    private Integer limit;

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
