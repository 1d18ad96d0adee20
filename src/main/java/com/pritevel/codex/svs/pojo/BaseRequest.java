/*
 * Carries optional paging and sorting input for list requests, exposed through the PageParam
 * interface. The four fields have plain accessors with no defaults and no checks.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.utils.page.PageParam;

/**
 * Paging and sorting fields shared by the list requests; all may be null.
 */
public class BaseRequest implements PageParam {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 排序字段
     */
    private String sortField;

    /**
     * 排序方式
     */
    private String sortOrder;

    /**
     * Returns pageNo as stored. Because it is boxed it is null when the request omits it, and
     * since no range is checked here, 0 or negative values also pass through.
     */
    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * sortField and sortOrder are free text; nothing in this class limits them to known columns or
     * directions.
     */
    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
