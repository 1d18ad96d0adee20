/*
 * JPA static metamodel for RuleCodeMap: the persistence provider fills the attribute fields at
 * startup, and the string constants name them for Criteria calls.
 */
package com.pritevel.codex.svs.entity.rule;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(RuleCodeMap.class)
public abstract class RuleCodeMap_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	public static volatile SingularAttribute<RuleCodeMap, String> externalCode;
	public static volatile SingularAttribute<RuleCodeMap, String> internalCode;

	public static final String EXTERNAL_CODE = "externalCode";
	public static final String INTERNAL_CODE = "internalCode";

}
