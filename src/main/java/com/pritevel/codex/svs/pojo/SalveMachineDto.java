/*
 * Describes one executor machine as listed: id, IP, a status byte, total and free memory, OS name,
 * labels and uuid. SalveMachineDetail extends it without adding fields. Each field has a plain
 * getter and setter.
 */
package com.pritevel.codex.svs.pojo;

import java.math.BigDecimal;

/**
 * An executor machine (agent) as listed to the client.
 */
public class SalveMachineDto {

    private String id;

    /**
     * Free text; its address format is not checked here.
     */
    private String ip;

    /**
     * 1 运行中, 0 其他
     */
    private Byte status;

    /**
     * 总内存（GB）
     */
    private BigDecimal memTotal;

    /**
     * 空闲内存（GB）
     */
    private BigDecimal memFree;

    private String osName;

    /**
     * 标签，多个以逗号隔开
     */
    private String labels;

    private String uuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Boxed Byte, so null is possible in addition to the documented values, and null matches
     * neither of them.
     */
    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * Nothing here keeps memFree at or below memTotal; both values are stored as given.
     */
    public BigDecimal getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(BigDecimal memTotal) {
        this.memTotal = memTotal;
    }

    public BigDecimal getMemFree() {
        return memFree;
    }

    public void setMemFree(BigDecimal memFree) {
        this.memFree = memFree;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    /**
     * Returned as one string; callers must split it themselves, and an empty or null value means
     * no labels are held.
     */
    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
