package com.pritevel.codex.svs.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The line data of a JaCoCo sourcefile, read back from the JSON stored for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoverageData {

    /**
     * Stays an empty list, not null, when the JSON has no lines.
     */
    public List<Line> lines = new ArrayList<>();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Line {
        /**
         * Mirrors LineInfo; an absent field keeps the int default 0.
         */
        public int nr;
        public int mi;
        public int ci;
        public int mb;
        public int cb;
    }
}
