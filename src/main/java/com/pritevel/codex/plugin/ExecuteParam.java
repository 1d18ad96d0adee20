package com.pritevel.codex.plugin;

import lombok.Getter;
import lombok.Setter;

/**
 * Body of a scan job sent to the scanner plugin on an agent (serialized as JSON).
 */
@Getter
@Setter
public class ExecuteParam {
    /**
     * The job body carries both the operation id and its code; Option repeats them.
     */
    private Integer operationId;
    private String operationCode;
    private Long taskSchedulingId;
    private Option option;
}
