package com.pritevel.codex.svs.utils;

import com.pritevel.codex.svs.utils.page.PageParam;
import com.querydsl.jpa.impl.JPAQuery;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Spring Data paging over QueryDSL queries.
 */
public final class PageUtil {

    private static final int DEFAULT_PAGE_NO = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;

    private PageUtil() {
    }

    /**
     * The page number of the request is 1-based; missing or non-positive values get the defaults.
     */
    public static Pageable initPageable(PageParam param) {
        Integer pageNo = param == null ? null : param.getPageNo();
        Integer pageSize = param == null ? null : param.getPageSize();
        int no = pageNo == null || pageNo < 1 ? DEFAULT_PAGE_NO : pageNo;
        int size = pageSize == null || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
        // Spring pages are 0-based: pageNo 3 with size 20 becomes page index 2, offset 40.
        return PageRequest.of(no - 1, size);
    }

    /**
     * Counts the query's rows, then fetches the rows of the requested page.
     */
    public static <T> Page<T> page(JPAQuery<T> query, Pageable pageable) {
        // Cloned so that counting and paging leave the caller's query untouched. The count runs as
        // a separate query.
        long total = query.clone().fetchCount();
        List<T> content = query.clone()
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize())
                .fetch();
        // total counts all matching rows, not just this page. For example, 45 rows at size 10 give
        // 5 pages.
        return new PageImpl<>(content, pageable, total);
    }
}
