/*
 * Converts a MyBatis-Plus Page into a PageResult, narrowing the long counts to int and computing
 * the page count.
 */
package com.pritevel.codex.svs.config.page;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

public class PageResultFactory {

    private PageResultFactory() {
    }

    /**
     * Copies a MyBatis-Plus page; works on a page that was never queried (total 0).
     */
    public static <T> PageResult<T> createPageResult(Page<T> page) {
        PageResult<T> result = new PageResult<>();
        long size = page.getSize();
        long total = page.getTotal();
        result.setRows(page.getRecords());
        result.setTotalRows((int) total);
        result.setPageNo((int) page.getCurrent());
        result.setPageSize((int) size);
        // This is ceiling division: a total of 25 with size 10 gives (25+9)/10 = 3 pages. A size
        // of 0 or less yields 0 pages instead of dividing by zero.
        result.setTotalPage(size > 0 ? (int) ((total + size - 1) / size) : 0);
        return result;
    }
}
