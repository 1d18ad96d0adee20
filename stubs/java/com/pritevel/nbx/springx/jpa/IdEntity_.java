/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.springx.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IdEntity.class)
public abstract class IdEntity_ {

	public static volatile SingularAttribute<IdEntity, String> id;

	public static final String ID = "id";

}
