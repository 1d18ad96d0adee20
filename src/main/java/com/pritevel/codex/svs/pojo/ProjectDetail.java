/*
 * Extends the Project entity with a list of EventNotify records, so every Project property travels
 * in one object together with the notify settings.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.entity.EventNotify;
import com.pritevel.codex.svs.entity.Project;

import java.util.List;

/**
 * A project with its versions and notify settings.
 */
public class ProjectDetail extends Project {

    /**
     * 通知角色
     */
    private List<EventNotify> eventNotifyList;

    public List<EventNotify> getEventNotifyList() {
        return eventNotifyList;
    }

    public void setEventNotifyList(List<EventNotify> eventNotifyList) {
        this.eventNotifyList = eventNotifyList;
    }
}
