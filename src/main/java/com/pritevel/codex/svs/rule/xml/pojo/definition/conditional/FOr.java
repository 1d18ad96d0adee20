package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

/**
 * Logic condition written as Or, with its children nested beneath it.
 */
public class FOr extends FLogicCondition {
}
