/*
 * Runtime-visible field annotation whose text BaseEnum.description reads from an enum constant; it
 * defaults to empty.
 */
package com.pritevel.codex.svs.config.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnumDescription {
    String value() default "";
}
