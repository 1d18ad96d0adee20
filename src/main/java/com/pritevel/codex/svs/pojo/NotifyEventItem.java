package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.enums.NotifyEvent;

import java.util.List;

/**
 * A notify event as offered to the client, with the options of its threshold.
 */
public class NotifyEventItem {

    private String name;

    private String title;

    private boolean hasThreshold;

    /**
     * Null after of(). Only the caller fills it, and nothing here checks that it matches
     * hasThreshold.
     */
    private List<String> options;

    /**
     * Options are left null; the caller sets them for events with a threshold.
     */
    public static NotifyEventItem of(NotifyEvent event) {
        NotifyEventItem item = new NotifyEventItem();
        item.setName(event.getName());
        item.setTitle(event.getTitle());
        // Copied from the event so the client can tell which items expect threshold options.
        item.setHasThreshold(event.isHasThreshold());
        return item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * With the is-prefix, the bean property is named hasThreshold, the same as the field.
     */
    public boolean isHasThreshold() {
        return hasThreshold;
    }

    public void setHasThreshold(boolean hasThreshold) {
        this.hasThreshold = hasThreshold;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
