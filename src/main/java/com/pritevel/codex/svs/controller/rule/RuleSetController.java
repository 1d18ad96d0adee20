/*
 * Declares a class with no members and no controller annotation, so no requests are mapped to it.
 */
package com.pritevel.codex.svs.controller.rule;

public class RuleSetController {
}
