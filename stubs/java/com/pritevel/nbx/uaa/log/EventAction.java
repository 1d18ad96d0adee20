/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: the kind of an audited event.
 */
package com.pritevel.nbx.uaa.log;

public enum EventAction {
    CREATE,
    UPDATE,
    DELETE,
    ANALYZE
}
