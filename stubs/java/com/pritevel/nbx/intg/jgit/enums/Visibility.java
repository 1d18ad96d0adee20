/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: who may see a store config.
 */
package com.pritevel.nbx.intg.jgit.enums;

public enum Visibility {
    PUBLIC,
    PRIVATE
}
