/*
 * Lists task hook events, each with its constant name as the hook key and a display title.
 */
package com.pritevel.codex.svs.enums;

public enum TaskHook {
    //任务扫描事件
    TASK_SCAN_EVENT("任务扫描事件"),
    //任务完成事件
    TASK_SCAN_FINISH("任务扫描完成事件"),
    //漏洞审计事件
    VULNERABILITY_AUDIT_EVENT("漏洞审计事件");
    private final String hook;
    private final String title;

    TaskHook(String title) {
        // The hook key equals name(), e.g. TASK_SCAN_FINISH.
        this.hook = name();
        this.title = title;
    }

    public String getHook() {
        return hook;
    }

    public String getTitle() {
        return title;
    }
}
