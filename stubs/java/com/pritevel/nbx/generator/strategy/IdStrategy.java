/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.strategy;

/** One part of a generated serial; implementations need a public no-arg constructor. */
public interface IdStrategy {

    String value();
}
