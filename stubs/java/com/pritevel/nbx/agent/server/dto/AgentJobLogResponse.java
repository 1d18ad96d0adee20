/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the log of an agent job.
 */
package com.pritevel.nbx.agent.server.dto;

public class AgentJobLogResponse {

    private String log;

    public AgentJobLogResponse() {
    }

    public AgentJobLogResponse(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
