package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

/**
 * Logic condition written as Not, with its children nested beneath it.
 */
public class FNot extends FLogicCondition {
}
