/*
 * Describes progress as a position index out of a total number of steps, along with the name of
 * the current step and a free-text message.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Progress of an operation: the current step out of the total.
 */
public class OperationStepInfo {

    /**
     * Nothing here keeps index within total or makes either non-null; both are boxed Integers set
     * independently.
     */
    private Integer index;

    private Integer total;

    private String currentStep;

    private String message;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(String currentStep) {
        this.currentStep = currentStep;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
