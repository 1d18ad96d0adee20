/*
 * Gathers a task's id and name, the id and status of one of its operations, and an
 * OperationStepInfo for progress, so a single object reports where that operation stands.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A running or just finished operation with its current step.
 */
public class OperationSimpleInfo {

    private Integer taskId;

    private String taskName;

    private Integer operationId;

    /**
     * A boxed Byte, so it is null when unset, and its codes are raw numbers rather than enum
     * constants.
     */
    private Byte status;

    /**
     * Nested object that is null until set, so readers must check it before reading its index or
     * total.
     */
    private OperationStepInfo step;

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Integer getOperationId() {
        return operationId;
    }

    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public OperationStepInfo getStep() {
        return step;
    }

    public void setStep(OperationStepInfo step) {
        this.step = step;
    }
}
