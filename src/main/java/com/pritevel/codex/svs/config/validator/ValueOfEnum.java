/*
 * Bean Validation constraint whose check is done by ValueOfEnumValidator. It can be placed on
 * fields, methods, parameters, other annotations and type uses, and it is retained at runtime so
 * the validator can read enumClass.
 */
package com.pritevel.codex.svs.config.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The value must be one of the constants of {@link #enumClass()}; null is rejected.
 */
@Documented
@Constraint(validatedBy = ValueOfEnumValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueOfEnum {
    // The enum whose constants define the allowed values.
    Class<? extends Enum<?>> enumClass();

    // Default error text reported when the check fails; each use can override it.
    String message() default "取值不在允许范围内";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
