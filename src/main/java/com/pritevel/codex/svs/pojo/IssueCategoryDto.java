/*
 * Receives one row of per-category issue statistics: the count, a severity, four more counters,
 * and the external and internal group names. Every field is boxed or text and has plain accessors,
 * so anything a query leaves out stays null.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Issue count of one category (filled by IssueDetailMapper); t1-t4 are the counts per severity 1-4.
 */
public class IssueCategoryDto {

    /**
     * 缺陷分类
     */
    private String category;

    /**
     * 数量
     */
    private Integer count;

    /**
     * 缺陷等级
     */
    private Integer severity;

    /**
     * Unlike the int counters of ExternalCategoryCount, these are boxed, so a missing value stays
     * null, and assigning it to an int throws NullPointerException on unboxing.
     */
    private Integer t1;

    private Integer t2;

    private Integer t3;

    private Integer t4;

    /**
     * 缺陷分组
     */
    private String externalCategory;

    /**
     * 子缺陷分组
     */
    private String externalSubcategory;

    /**
     * 内部缺陷类型
     */
    private String internalType;

    /**
     * 内部子缺陷类型
     */
    private String internalSubtype;

    /**
     * Getters return exactly what was set, with no defaults, so callers must handle null in every
     * field.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getSeverity() {
        return severity;
    }

    public void setSeverity(Integer severity) {
        this.severity = severity;
    }

    public Integer getT1() {
        return t1;
    }

    public void setT1(Integer t1) {
        this.t1 = t1;
    }

    public Integer getT2() {
        return t2;
    }

    public void setT2(Integer t2) {
        this.t2 = t2;
    }

    public Integer getT3() {
        return t3;
    }

    public void setT3(Integer t3) {
        this.t3 = t3;
    }

    public Integer getT4() {
        return t4;
    }

    public void setT4(Integer t4) {
        this.t4 = t4;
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

    public String getInternalType() {
        return internalType;
    }

    public void setInternalType(String internalType) {
        this.internalType = internalType;
    }

    public String getInternalSubtype() {
        return internalSubtype;
    }

    public void setInternalSubtype(String internalSubtype) {
        this.internalSubtype = internalSubtype;
    }
}
