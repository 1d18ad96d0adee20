/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: what a job is submitted
 * with (fluent setters).
 */
package com.pritevel.nbx.agent.server.dto;

public class JobSubmitContext {

    private String agentId;

    private String pluginId;

    private String body;

    private String tag;

    public String getAgentId() {
        return agentId;
    }

    public JobSubmitContext setAgentId(String agentId) {
        this.agentId = agentId;
        return this;
    }

    public String getPluginId() {
        return pluginId;
    }

    public JobSubmitContext setPluginId(String pluginId) {
        this.pluginId = pluginId;
        return this;
    }

    public String getBody() {
        return body;
    }

    public JobSubmitContext setBody(String body) {
        this.body = body;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public JobSubmitContext setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
