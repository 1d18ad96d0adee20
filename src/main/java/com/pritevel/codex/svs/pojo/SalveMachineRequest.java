/*
 * Holds the id, IP and port sent for an executor machine. Its id is an Integer, while
 * SalveMachineDto keeps the id as a String, so moving a value between the two needs a conversion.
 */
package com.pritevel.codex.svs.pojo;

/**
 * Body of a new or edited executor machine.
 */
public class SalveMachineRequest {

    private Integer id;

    private String ip;

    private Integer port;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
