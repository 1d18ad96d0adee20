/*
 * JPA static metamodel for RuleSetItem, matching the properties of QRuleSetItem for the Criteria
 * API: each SingularAttribute carries the entity and value type, e.g. RuleSetItem_.enable is typed
 * Boolean, so cb.isTrue(root.get(RuleSetItem_.enable)) compiles while comparing it to a string
 * does not.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.codex.svs.enums.Severity;

import java.time.LocalDateTime;

import javax.persistence.metamodel.SingularAttribute;

@javax.persistence.metamodel.StaticMetamodel(RuleSetItem.class)
public abstract class RuleSetItem_ extends com.pritevel.nbx.uaa.jpa.base.BaseEntity_ {

	/**
	 * Null until the persistence provider populates the metamodel; volatile publishes the assigned
	 * values to every thread.
	 */
	public static volatile SingularAttribute<RuleSetItem, Severity> severity;
	public static volatile SingularAttribute<RuleSetItem, String> overview;
	public static volatile SingularAttribute<RuleSetItem, String> code;
	public static volatile SingularAttribute<RuleSetItem, LocalDateTime> createTime;
	public static volatile SingularAttribute<RuleSetItem, Boolean> enable;
	public static volatile SingularAttribute<RuleSetItem, String> name;
	public static volatile SingularAttribute<RuleSetItem, String> description;
	public static volatile SingularAttribute<RuleSetItem, LocalDateTime> updateTime;
	public static volatile SingularAttribute<RuleSetItem, String> ruleSetId;
	public static volatile SingularAttribute<RuleSetItem, String> group;

	/**
	 * Plain attribute names for root.get(String) or sort specs; each must equal the entity field
	 * name.
	 */
	public static final String SEVERITY = "severity";
	public static final String OVERVIEW = "overview";
	public static final String CODE = "code";
	public static final String CREATE_TIME = "createTime";
	public static final String ENABLE = "enable";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String UPDATE_TIME = "updateTime";
	public static final String RULE_SET_ID = "ruleSetId";
	public static final String GROUP = "group";

}
