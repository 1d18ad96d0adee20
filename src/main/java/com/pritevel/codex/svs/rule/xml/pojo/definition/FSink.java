/*
 * Pairs an inArguments string with an FConditional, which is written by that class's custom
 * serializer.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.conditional.FConditional;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FSink {
    private String inArguments;
    private FConditional conditional;
}
