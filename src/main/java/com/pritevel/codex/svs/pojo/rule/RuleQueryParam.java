/*
 * Carries only the page number and page size of a repository's rule list and implements PageParam.
 * Both are nullable Integers with no default or range check here.
 */
package com.pritevel.codex.svs.pojo.rule;

import com.pritevel.codex.svs.utils.page.PageParam;

/**
 * Paging of the rule list of a repository.
 */
public class RuleQueryParam implements PageParam {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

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
}
