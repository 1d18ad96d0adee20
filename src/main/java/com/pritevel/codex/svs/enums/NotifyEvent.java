/*
 * Lists notification events, each with a display title and a flag for whether it needs a
 * threshold; only the two vulnerability events set that flag.
 */
package com.pritevel.codex.svs.enums;

public enum NotifyEvent {

    TASK_SCAN_EVENT("任务扫描事件",false),
    TASK_SCAN_FINISH("任务扫描完成事件",false),
    TASK_SCAN_FAIL("任务扫描失败事件",false),
    VULNERABILITY_HIGH_EVENT("漏洞严重程度",true),
    VULNERABILITY_SPECIFIC_EVENT("存在指定漏洞",true);

    private final String title;
    private final String name;
    private final boolean hasThreshold;

    NotifyEvent(String title, boolean hasThreshold) {
        this.title = title;
        // Copies the constant's own name, e.g. TASK_SCAN_FAIL, so getName always matches name().
        this.name = name();
        this.hasThreshold = hasThreshold;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasThreshold() {
        return hasThreshold;
    }

    public String getName() {
        return name;
    }
}
