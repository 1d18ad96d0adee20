/*
 * JPA entity for one webhook of a task: the target URL, a token and the header name it is sent
 * under, and the list of TaskHook events. The event list is kept in a single JSON column through
 * the JsonType registered by @TypeDef.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.codex.svs.enums.TaskHook;
import com.pritevel.nbx.springx.jpa.IdEntity;
import com.vladmihalcea.hibernate.type.json.JsonType;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

import lombok.Getter;
import lombok.Setter;

/**
 * Webhook of a task: where to post, the token header, and the events (hooks, a JSON column).
 */
@Getter
@Setter
@Entity
@TypeDef(name = "json", typeClass = JsonType.class)
public class TaskWebhook extends IdEntity {
    private Integer taskId;
    @Column(length = 1024)
    private String url;
    @Column(length = 1024)
    private String token;
    private String tokenHeader;
    @Type(type = "json")
    @Column(columnDefinition = "json")
    private List<TaskHook> hooks;

    /**
     * JPA needs a no-argument constructor to build entities it loads.
     */
    public TaskWebhook() {
    }

    /**
     * Sets only the owning task; url, token, tokenHeader and hooks stay null until they are set.
     */
    public TaskWebhook(Integer taskId) {
        this.taskId = taskId;
    }
}
