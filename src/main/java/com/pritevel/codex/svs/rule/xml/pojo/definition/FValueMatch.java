package com.pritevel.codex.svs.rule.xml.pojo.definition;

import lombok.Getter;
import lombok.Setter;

/**
 * value取值范围。
 * <p> String
 * <p> pattern
 */
@Setter
@Getter
public class FValueMatch {
    /**
     * Holds either a literal string or a pattern.
     */
    private String value;
    private FPattern pattern;
}
