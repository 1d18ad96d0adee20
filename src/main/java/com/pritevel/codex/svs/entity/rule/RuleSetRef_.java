/*
 * JPA static metamodel for RuleSetRef; the persistence provider sets the volatile attributes at
 * startup, and the constants name the same three attributes for string lookups such as
 * root.get(RuleSetRef_.MODE).
 */
package com.pritevel.codex.svs.entity.rule;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(RuleSetRef.class)
public abstract class RuleSetRef_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	public static volatile SingularAttribute<RuleSetRef, RuleSetRef.RefMode> mode;
	public static volatile SingularAttribute<RuleSetRef, String> refRuleSetId;
	public static volatile SingularAttribute<RuleSetRef, String> ruleSetId;

	public static final String MODE = "mode";
	public static final String REF_RULE_SET_ID = "refRuleSetId";
	public static final String RULE_SET_ID = "ruleSetId";

}
