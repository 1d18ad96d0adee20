/*
 * Declares the JPA static metamodel for PolicyCategory: a typed attribute handle and a name
 * constant per field, with the handles populated by the provider when the persistence unit starts.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PolicyCategory.class)
public abstract class PolicyCategory_ {

    public static volatile SingularAttribute<PolicyCategory, String> subCategory;
    public static volatile SingularAttribute<PolicyCategory, Integer> policyId;
    public static volatile SingularAttribute<PolicyCategory, String> language;
    public static volatile SingularAttribute<PolicyCategory, Long> id;
    /**
     * isBuiltin is a Boolean attribute, so criteria can filter on it directly with isTrue or
     * isFalse.
     */
    public static volatile SingularAttribute<PolicyCategory, Boolean> isBuiltin;
    public static volatile SingularAttribute<PolicyCategory, String> category;

    public static final String SUB_CATEGORY = "subCategory";
    public static final String POLICY_ID = "policyId";
    public static final String LANGUAGE = "language";
    public static final String ID = "id";
    public static final String IS_BUILTIN = "isBuiltin";
    public static final String CATEGORY = "category";

}
