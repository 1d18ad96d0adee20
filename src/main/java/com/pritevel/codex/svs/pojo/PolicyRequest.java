/*
 * Carries the name, description and defect categories of a policy being saved; only the name is
 * constrained, and it must contain at least one non-whitespace character when validated.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.vo.PolicyCategoryVo;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Body of a new or edited policy.
 */
public class PolicyRequest {

    /**
     * 策略名称
     */
    @NotBlank(message = "策略名称不能为空")
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 策略包含的缺陷分类
     */
    private List<PolicyCategoryVo> policyCategories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * No constraint sits on this list, so it may be null or empty, and the setter stores the
     * caller's list reference as it is.
     */
    public List<PolicyCategoryVo> getPolicyCategories() {
        return policyCategories;
    }

    public void setPolicyCategories(List<PolicyCategoryVo> policyCategories) {
        this.policyCategories = policyCategories;
    }
}
