/*
 * JPA static metamodel for RuleSet, giving Criteria queries typed access to name, repositoryCode,
 * createTime and ruleSetType; inherited attributes come from BaseEntity_.
 */
package com.pritevel.codex.svs.entity.rule;

import java.time.LocalDateTime;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(RuleSet.class)
public abstract class RuleSet_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	public static volatile SingularAttribute<RuleSet, String> repositoryCode;
	public static volatile SingularAttribute<RuleSet, LocalDateTime> createTime;
	public static volatile SingularAttribute<RuleSet, RuleSet.RuleSetType> ruleSetType;
	public static volatile SingularAttribute<RuleSet, String> name;

	/**
	 * Each constant must equal the RuleSet field name, since root.get(RuleSet_.NAME) resolves it
	 * by name.
	 */
	public static final String REPOSITORY_CODE = "repositoryCode";
	public static final String CREATE_TIME = "createTime";
	public static final String RULE_SET_TYPE = "ruleSetType";
	public static final String NAME = "name";

}
