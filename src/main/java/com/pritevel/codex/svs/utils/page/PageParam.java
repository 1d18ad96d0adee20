/*
 * Read-only paging contract: a page number and the number of rows per page.
 */
package com.pritevel.codex.svs.utils.page;

public interface PageParam {

    /**
     * 页码
     */
    Integer getPageNo();

    /**
     * 每页条数
     */
    Integer getPageSize();
}
