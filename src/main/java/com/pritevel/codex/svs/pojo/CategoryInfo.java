/*
 * Holds an issue's external category and subcategory alongside the system's internal category and
 * subcategory, and derives a single combined internal name from the internal pair.
 */
package com.pritevel.codex.svs.pojo;

import java.util.Objects;

public class CategoryInfo {

    /**
     * 缺陷分组
     */
    private String externalCategory;

    /**
     * 子缺陷分组
     */
    private String externalSubcategory;

    /**
     * 缺陷分类
     */
    private String internalCategory;

    /**
     * 子缺陷分类
     */
    private String internalSubcategory;

    /**
     * 系统缺陷分类全名
     */
    private String internalFullCategory;

    /**
     * Rebuilds the full name on every call from internalCategory, adding ": " and
     * internalSubcategory only when the subcategory is non-null, and then stores the result in the
     * field. A value given to the setter is therefore replaced on the next read. For example,
     * category "A" with subcategory "B" gives "A: B", and with a null subcategory gives "A".
     */
    public String getInternalFullCategory() {
        internalFullCategory = internalCategory;
        if (Objects.nonNull(internalSubcategory)) {
            internalFullCategory = internalFullCategory + ": " + internalSubcategory;
        }
        return internalFullCategory;
    }

    public void setInternalFullCategory(String internalFullCategory) {
        this.internalFullCategory = internalFullCategory;
    }

    public String getExternalCategory() {
        return externalCategory;
    }

    public void setExternalCategory(String externalCategory) {
        this.externalCategory = externalCategory;
    }

    public String getExternalSubcategory() {
        return externalSubcategory;
    }

    public void setExternalSubcategory(String externalSubcategory) {
        this.externalSubcategory = externalSubcategory;
    }

    public String getInternalCategory() {
        return internalCategory;
    }

    public void setInternalCategory(String internalCategory) {
        this.internalCategory = internalCategory;
    }

    public String getInternalSubcategory() {
        return internalSubcategory;
    }

    public void setInternalSubcategory(String internalSubcategory) {
        this.internalSubcategory = internalSubcategory;
    }
}
