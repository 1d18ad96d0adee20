/*
 * Provides the JPA static metamodel for ExternalCategory, giving typed handles and name constants
 * for its id, naming, description, external id and ordering attributes. Like the map metamodel, it
 * declares its own id instead of inheriting one.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ExternalCategory.class)
public abstract class ExternalCategory_ {

	/**
	 * orderingInfo is an Integer handle, so sorting on it is numeric.
	 */
	public static volatile SingularAttribute<ExternalCategory, Integer> orderingInfo;
	public static volatile SingularAttribute<ExternalCategory, String> name;
	public static volatile SingularAttribute<ExternalCategory, String> externalId;
	/**
	 * fullName and name are separate String attributes, each with its own constant below.
	 */
	public static volatile SingularAttribute<ExternalCategory, String> fullName;
	public static volatile SingularAttribute<ExternalCategory, String> description;
	/**
	 * The id is an Integer handle, unlike the String ids of the audited entities.
	 */
	public static volatile SingularAttribute<ExternalCategory, Integer> id;

	public static final String ORDERING_INFO = "orderingInfo";
	public static final String NAME = "name";
	public static final String EXTERNAL_ID = "externalId";
	public static final String FULL_NAME = "fullName";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";

}
