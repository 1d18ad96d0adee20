/*
 * Pairs a category with a count, filled row by row from a query.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Issue count of one category (filled by IssueMapper.countIssueCategory).
 */
public class CategoryCount {

    /**
     * 缺陷分类
     */
    private String category;

    /**
     * 数量
     */
    private Integer count;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Boxed, so a row without a count leaves null rather than 0.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
