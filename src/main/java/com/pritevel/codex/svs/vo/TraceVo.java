/*
 * Extends the trace entity with a description flag and a list of child trace views, so traces can
 * nest into a tree of any depth.
 */
package com.pritevel.codex.svs.vo;

import com.pritevel.codex.svs.entity.VulnerabilityTrace;

import java.util.List;

public class TraceVo extends VulnerabilityTrace {
    /**
     * Starts as FALSE rather than null, while traces stays null until set.
     */
    private Boolean hasDesc = Boolean.FALSE;
    private List<TraceVo> traces;


    public List<TraceVo> getTraces() {
        return traces;
    }

    public void setTraces(List<TraceVo> traces) {
        this.traces = traces;
    }

    public Boolean getHasDesc() {
        return hasDesc;
    }

    public void setHasDesc(Boolean hasDesc) {
        this.hasDesc = hasDesc;
    }
}
