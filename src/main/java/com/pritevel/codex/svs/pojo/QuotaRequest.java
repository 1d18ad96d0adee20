/*
 * Carries an optional id, a required non-blank name and a list of QuotaConditionRequest entries
 * for one quota.
 */
package com.pritevel.codex.svs.pojo;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Quota list filter and the body of a new or edited quota.
 */
public class QuotaRequest {

    private Integer id;

    /**
     * 指标红线名称
     */
    @NotBlank(message = "指标红线名称不能为空")
    private String name;

    /**
     * 指标红线条件
     */
    private List<QuotaConditionRequest> conditionRequests;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No constraint sits on the list or on its elements, so it may be null, empty, or hold entries
     * whose fields are all null.
     */
    public List<QuotaConditionRequest> getConditionRequests() {
        return conditionRequests;
    }

    public void setConditionRequests(List<QuotaConditionRequest> conditionRequests) {
        this.conditionRequests = conditionRequests;
    }
}
