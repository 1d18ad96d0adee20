/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.generator.annotation;

import com.pritevel.nbx.generator.strategy.IdStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a serial read by IdGeneratorUtil: each "{}" of the pattern takes the value of the
 * strategy at the same position, then the counter follows (restarting each day when isDailyReset).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IdGenerator {

    String pattern();

    Class<? extends IdStrategy>[] strategies() default {};

    boolean isDailyReset() default false;
}
