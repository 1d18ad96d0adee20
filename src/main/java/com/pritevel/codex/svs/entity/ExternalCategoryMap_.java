/*
 * Provides the JPA static metamodel for ExternalCategoryMap. It extends no base metamodel, because
 * the entity has no JPA superclass.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ExternalCategoryMap.class)
public abstract class ExternalCategoryMap_ {

	public static volatile SingularAttribute<ExternalCategoryMap, String> issueCategory;
	public static volatile SingularAttribute<ExternalCategoryMap, String> internalCategory;
	/**
	 * orderingInfo appears here because JPA treats it as persistent, even though MyBatis-Plus
	 * skips it.
	 */
	public static volatile SingularAttribute<ExternalCategoryMap, Integer> orderingInfo;
	public static volatile SingularAttribute<ExternalCategoryMap, String> externalId;
	/**
	 * The id handle is declared here directly instead of being inherited, and it is an Integer.
	 */
	public static volatile SingularAttribute<ExternalCategoryMap, Integer> id;
	public static volatile SingularAttribute<ExternalCategoryMap, String> externalCategory;

	/**
	 * The constants match the Java field names, for example "issueCategory", not the snake_case
	 * column names.
	 */
	public static final String ISSUE_CATEGORY = "issueCategory";
	public static final String INTERNAL_CATEGORY = "internalCategory";
	public static final String ORDERING_INFO = "orderingInfo";
	public static final String EXTERNAL_ID = "externalId";
	public static final String ID = "id";
	public static final String EXTERNAL_CATEGORY = "externalCategory";

}
