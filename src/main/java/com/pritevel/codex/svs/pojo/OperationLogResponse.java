package com.pritevel.codex.svs.pojo;

/**
 * The log text of an operation.
 */
public class OperationLogResponse {

    /**
     * The whole log as one string. It stays null until it is set.
     */
    private String log;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
