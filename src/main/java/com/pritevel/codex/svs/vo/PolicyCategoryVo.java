/*
 * Carries one category row of a policy. Nothing here derives one field from another, so title,
 * category and subCategory each hold only what a caller sets.
 */
package com.pritevel.codex.svs.vo;

import java.io.Serializable;

/**
 * A vulnerability category of a scan policy; title is the translated "category: subCategory".
 */
public class PolicyCategoryVo implements Serializable {
    private Long id;
    /**
     * An Integer, while PolicyVo.id is a Long, so linking a category to its policy needs a
     * conversion between the two.
     */
    private Integer policyId;
    private String category;
    private String subCategory;
    private String language;
    /**
     * A boxed Boolean, so null means unset, as distinct from false. With the getter getIsBuiltin,
     * the bean property is named isBuiltin.
     */
    private Boolean isBuiltin;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getIsBuiltin() {
        return isBuiltin;
    }

    public void setIsBuiltin(Boolean isBuiltin) {
        this.isBuiltin = isBuiltin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
