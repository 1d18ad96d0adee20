/*
 * JPA static metamodel for FRuleDetail: the provider fills the volatile attributes for type-safe
 * criteria queries, and the string constants name the same attributes; id is typed Integer here.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FRuleDetail.class)
public abstract class FRuleDetail_ {

	public static volatile SingularAttribute<FRuleDetail, String> data;
	public static volatile SingularAttribute<FRuleDetail, Integer> id;
	public static volatile SingularAttribute<FRuleDetail, String> ruleId;

	public static final String DATA = "data";
	public static final String ID = "id";
	public static final String RULE_ID = "ruleId";

}
