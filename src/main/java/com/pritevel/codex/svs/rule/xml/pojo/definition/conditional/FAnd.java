/*
 * Logic condition written as And, with its children nested beneath it.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

public class FAnd extends FLogicCondition {
}
