/*
 * Stores an event-notification setting as a JPA entity on top of BaseEntity: a project id, an
 * event type string, and configuration text kept in a MEDIUMTEXT column. Callers read and write
 * the three fields through plain accessors with no checks.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class EventNotify extends BaseEntity {

    /**
     * 任务ID
     */
    private Integer projectId;

    /**
     * 事件类型
     */
    private String event;

    /**
     * 事件配置信息
     */
    @Column(columnDefinition="MEDIUMTEXT")
    private String threshold;

    public Integer getProjectId() {
        return projectId;
    }

    /**
     * The parameter is named taskId, but the value is stored in projectId.
     */
    public void setProjectId(Integer taskId) {
        this.projectId = taskId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Returns the raw text from the MEDIUMTEXT column; this class does not parse it.
     */
    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }
}
