/*
 * JPA static metamodel for RuleRepo, used for type-checked Criteria queries such as
 * root.get(RuleRepo_.language); inherited attributes come from BaseEntity_.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(RuleRepo.class)
public abstract class RuleRepo_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	/**
	 * Null until the persistence provider assigns them at startup; volatile makes that assignment
	 * visible to other threads.
	 */
	public static volatile SingularAttribute<RuleRepo, String> code;
	public static volatile SingularAttribute<RuleRepo, Engine> engine;
	public static volatile SingularAttribute<RuleRepo, String> name;
	public static volatile SingularAttribute<RuleRepo, RuleLanguage> language;

	public static final String CODE = "code";
	public static final String ENGINE = "engine";
	public static final String NAME = "name";
	public static final String LANGUAGE = "language";

}
