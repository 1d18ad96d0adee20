/*
 * JPA static metamodel for Rule, covering the same properties as QRule, so the Criteria API can
 * filter on them as Querydsl does, e.g. cb.equal(root.get(Rule_.source), src) for the nested
 * Source enum.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.codex.svs.enums.Severity;

import java.time.LocalDateTime;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(Rule.class)
public abstract class Rule_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	/**
	 * Populated by the persistence provider when the persistence unit initializes, so reading one
	 * earlier yields null; volatile makes the assignment visible across threads.
	 */
	public static volatile SingularAttribute<Rule, Severity> severity;
	public static volatile SingularAttribute<Rule, String> overview;
	public static volatile SingularAttribute<Rule, String> code;
	public static volatile SingularAttribute<Rule, String> repositoryCode;
	public static volatile SingularAttribute<Rule, LocalDateTime> createTime;
	public static volatile SingularAttribute<Rule, String> name;
	public static volatile SingularAttribute<Rule, String> description;
	public static volatile SingularAttribute<Rule, LocalDateTime> updateTime;
	public static volatile SingularAttribute<Rule, Rule.Source> source;
	public static volatile SingularAttribute<Rule, String> group;

	/**
	 * String forms of the same attributes, usable without the provider, e.g. in sort
	 * specifications built from Rule_.CREATE_TIME.
	 */
	public static final String SEVERITY = "severity";
	public static final String OVERVIEW = "overview";
	public static final String CODE = "code";
	public static final String REPOSITORY_CODE = "repositoryCode";
	public static final String CREATE_TIME = "createTime";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String UPDATE_TIME = "updateTime";
	public static final String SOURCE = "source";
	public static final String GROUP = "group";

}
