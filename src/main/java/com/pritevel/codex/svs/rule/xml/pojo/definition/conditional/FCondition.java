/*
 * Marker type shared by leaf and logic conditions in a conditional tree.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

public interface FCondition {
}
