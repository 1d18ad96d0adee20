/*
 * Carries only the id of the strategy to copy, as a nullable Integer with a plain getter and
 * setter.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Body of a strategy copy.
 */
public class StrategyCopyPojo {

    private Integer strategyId;

    public Integer getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(Integer strategyId) {
        this.strategyId = strategyId;
    }
}
