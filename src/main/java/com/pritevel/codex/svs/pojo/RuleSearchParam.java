/*
 * Holds the paging values and filters of the custom rule list. It implements PageParam, so it can
 * be passed wherever paging parameters are expected, and adds filters for type, status, domain,
 * group, subgroup and keywords. Every field is a nullable boxed value or string with plain
 * accessors.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.utils.page.PageParam;

/**
 * Query parameters of the custom rule list; null filters are not applied.
 */
public class RuleSearchParam implements PageParam {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * Type and status are enums, so a filter value outside RuleType or RuleStatus cannot be held
     * here.
     */
    private RuleType type;

    private RuleStatus status;

    private String domain;

    private String group;

    private String subgroup;

    /**
     * 按 uid 模糊匹配
     */
    private String keywords;

    /**
     * Nullable Integer; nothing here supplies a default or checks that the page number or size is
     * positive.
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

    public RuleType getType() {
        return type;
    }

    public void setType(RuleType type) {
        this.type = type;
    }

    public RuleStatus getStatus() {
        return status;
    }

    public void setStatus(RuleStatus status) {
        this.status = status;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(String subgroup) {
        this.subgroup = subgroup;
    }

    /**
     * Returned as given; nothing here trims it or escapes wildcard characters before it is
     * matched.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
