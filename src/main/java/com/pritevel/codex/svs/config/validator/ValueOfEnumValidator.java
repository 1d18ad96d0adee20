/*
 * Bean Validation check for CodeBaseType values. initialize collects the constants of the
 * annotation's enumClass into a set, and isValid accepts only non-null values found in that set.
 * Unlike most constraint validators, it rejects null.
 */
package com.pritevel.codex.svs.config.validator;

import com.pritevel.codex.svs.openapi.v1.vo.CodeBaseType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ValueOfEnumValidator implements ConstraintValidator<ValueOfEnum, CodeBaseType> {
    private Set<CodeBaseType> acceptedValues;


    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initialize(ValueOfEnum annotation) {
        acceptedValues = new HashSet(Arrays.asList(annotation.enumClass().getEnumConstants()));
    }

    @Override
    public boolean isValid(CodeBaseType value, ConstraintValidatorContext context) {
        return value != null && acceptedValues.contains(value);
    }
}
