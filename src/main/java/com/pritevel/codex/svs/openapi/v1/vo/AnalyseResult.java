/*
 * Lists the states an analysis run can report to API clients.
 */
package com.pritevel.codex.svs.openapi.v1.vo;

public enum AnalyseResult {
    NONE,
    RUNNING,
    SUCCESSFUL,
    FAIL,
    STOP,
    PAUSE,
    AWAIT,
    UNKNOWN
}
