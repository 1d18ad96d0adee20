/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: an agent (a machine that
 * runs scan jobs). Here the rows are seeded at start by AgentService from the nbx.agent settings.
 */
package com.pritevel.nbx.agent.server.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "agent")
public class Agent {

    public enum Status {
        RUNNING,
        OFFLINE
    }

    @Id
    private String id;

    private String uuid;

    private String host;

    private Integer port;

    /** Comma-separated labels. */
    private String serverLabel;

    @Enumerated(EnumType.STRING)
    private Status status;

    private Long memTotalInMb;

    private Long memFreeInMb;

    private String osDistro;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getServerLabel() {
        return serverLabel;
    }

    public void setServerLabel(String serverLabel) {
        this.serverLabel = serverLabel;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getMemTotalInMb() {
        return memTotalInMb;
    }

    public void setMemTotalInMb(Long memTotalInMb) {
        this.memTotalInMb = memTotalInMb;
    }

    public Long getMemFreeInMb() {
        return memFreeInMb;
    }

    public void setMemFreeInMb(Long memFreeInMb) {
        this.memFreeInMb = memFreeInMb;
    }

    public String getOsDistro() {
        return osDistro;
    }

    public void setOsDistro(String osDistro) {
        this.osDistro = osDistro;
    }
}
