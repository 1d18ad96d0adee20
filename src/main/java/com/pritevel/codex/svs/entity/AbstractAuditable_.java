/*
 * JPA static metamodel of AbstractAuditable. The persistence provider fills the volatile attribute
 * fields when the persistence unit starts, which gives type-safe attribute references for Criteria
 * queries.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AbstractAuditable.class)
public abstract class AbstractAuditable_ {

	public static volatile SingularAttribute<AbstractAuditable, String> lastModifiedBy;
	public static volatile SingularAttribute<AbstractAuditable, Date> lastModifiedDate;
	public static volatile SingularAttribute<AbstractAuditable, String> createdBy;
	public static volatile SingularAttribute<AbstractAuditable, Date> createdDate;
	public static volatile SingularAttribute<AbstractAuditable, String> id;

	/**
	 * These string constants give the same attribute names to APIs that take names as text, so
	 * they must match the property names in AbstractAuditable.
	 */
	public static final String LAST_MODIFIED_BY = "lastModifiedBy";
	public static final String LAST_MODIFIED_DATE = "lastModifiedDate";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATED_DATE = "createdDate";
	public static final String ID = "id";

}
