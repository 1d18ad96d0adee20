/*
 * Pairs one OperationEnum.Status value with a count of operations; the Schema annotations describe
 * both fields in the generated OpenAPI documentation.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.OperationEnum;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Number of operations in one status.
 */
public class OperationStatusStatistics {

    @Schema(description = "作业状态")
    private OperationEnum.Status status;

    /**
     * A boxed Integer, so an unset count reads as null rather than zero.
     */
    @Schema(description = "统计数量")
    private Integer count;

    public OperationEnum.Status getStatus() {
        return status;
    }

    public void setStatus(OperationEnum.Status status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
