/*
 * Carries one batch disposal request: a single string of issue ids, the status to set on all of
 * them, and the login of the person handling them.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Body of the batch issue disposal.
 */
public class LoopholesDisposeBatchParam {

    /**
     * 漏洞id，多个以逗号隔开
     */
    private String ids;

    /**
     * 处理状态
     */
    private Integer status;

    /**
     * 处理人
     */
    private String login;

    /**
     * Returns the ids exactly as they were set; nothing here splits, trims or checks the separated
     * values.
     */
    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
