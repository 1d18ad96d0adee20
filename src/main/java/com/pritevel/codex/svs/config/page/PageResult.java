/*
 * A serializable page of results, carrying the page number, page size, total row count, total page
 * count and the row list of one query page. The class does no arithmetic of its own, so its
 * figures agree with each other only when PageResultFactory fills them.
 */
package com.pritevel.codex.svs.config.page;

import java.io.Serializable;
import java.util.List;

/**
 * One page of rows with its paging figures, as returned to the UI.
 */
public class PageResult<T> implements Serializable {
    private Integer pageNo;
    private Integer pageSize;
    private Integer totalRows;
    /**
     * The page total is stored rather than derived from totalRows and pageSize, so setting one of
     * those does not update it.
     */
    private Integer totalPage;
    private List<T> rows;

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

    public Integer getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(Integer totalRows) {
        this.totalRows = totalRows;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
