/*
 * Carries the paging and task filter for listing code duplicates through the PageParam interface.
 * Like BaseRequest it has page number and size, but no sorting fields.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.utils.page.PageParam;

/**
 * Query parameters of the code duplication list.
 */
public class CodeDuplicateParam implements PageParam {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 任务id，为空时不过滤
     */
    private Integer taskId;

    /**
     * pageNo and pageSize are nullable and unchecked, so 0, negative values or null reach whatever
     * reads them.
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
     * Boxed, so an omitted task id reads as null rather than 0.
     */
    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }
}
