/*
 * Provides the JPA static metamodel for CodexRule, the rule entity queried through criteria APIs,
 * and extends BaseEntity_ for the shared base attributes. It lists scoring numbers, descriptive
 * text, classification enums, timestamps and tenant scoping, each paired with a name constant of
 * the same spelling. Adding or renaming a CodexRule field requires changing both the handle and
 * its constant.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.nbx.uaa.jpa.base.BaseEntity_;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CodexRule.class)
public abstract class CodexRule_ extends BaseEntity_ {

	/**
	 * severity, probability, impact and accuracy are BigDecimal, so range predicates must use
	 * BigDecimal operands, and comparisons follow numeric order rather than text order.
	 */
	public static volatile SingularAttribute<CodexRule, BigDecimal> severity;
	public static volatile SingularAttribute<CodexRule, String> overview;
	public static volatile SingularAttribute<CodexRule, String> creator;
	public static volatile SingularAttribute<CodexRule, String> subgroup;
	public static volatile SingularAttribute<CodexRule, BigDecimal> probability;
	public static volatile SingularAttribute<CodexRule, BigDecimal> impact;
	public static volatile SingularAttribute<CodexRule, BigDecimal> accuracy;
	public static volatile SingularAttribute<CodexRule, String> specification;
	/**
	 * Enum-typed handles (language, type, status) compare against ProgrameLanguage, RuleType and
	 * RuleStatus constants, not raw strings.
	 */
	public static volatile SingularAttribute<CodexRule, ProgrameLanguage> language;

	/**
	 * Both timestamps are LocalDateTime, so date predicates need LocalDateTime values rather than
	 * java.util.Date.
	 */
	public static volatile SingularAttribute<CodexRule, LocalDateTime> updateTime;
	public static volatile SingularAttribute<CodexRule, String> label;
	public static volatile SingularAttribute<CodexRule, RuleType> type;
	public static volatile SingularAttribute<CodexRule, String> uid;
	public static volatile SingularAttribute<CodexRule, String> remediation;
	public static volatile SingularAttribute<CodexRule, LocalDateTime> createTime;
	public static volatile SingularAttribute<CodexRule, String> domain;
	public static volatile SingularAttribute<CodexRule, String> name;
	/**
	 * A tenant-id attribute is available for predicates that limit rules to one tenant.
	 */
	public static volatile SingularAttribute<CodexRule, String> tenantId;
	public static volatile SingularAttribute<CodexRule, String> definition;
	public static volatile SingularAttribute<CodexRule, String> detail;
	public static volatile SingularAttribute<CodexRule, String> refId;
	/**
	 * The attribute is named group, so the constant GROUP is "group".
	 */
	public static volatile SingularAttribute<CodexRule, String> group;
	public static volatile SingularAttribute<CodexRule, RuleStatus> status;

	/**
	 * These constants repeat each attribute name verbatim for string-based paths such as
	 * root.get(NAME).
	 */
	public static final String SEVERITY = "severity";
	public static final String OVERVIEW = "overview";
	public static final String CREATOR = "creator";
	public static final String SUBGROUP = "subgroup";
	public static final String PROBABILITY = "probability";
	public static final String IMPACT = "impact";
	public static final String ACCURACY = "accuracy";
	public static final String SPECIFICATION = "specification";
	public static final String LANGUAGE = "language";

	/**
	 * UPDATE_TIME and CREATE_TIME name the LocalDateTime attributes above and are the keys to use
	 * when sorting by time.
	 */
	public static final String UPDATE_TIME = "updateTime";
	public static final String LABEL = "label";
	public static final String TYPE = "type";
	public static final String UID = "uid";
	public static final String REMEDIATION = "remediation";
	public static final String CREATE_TIME = "createTime";
	public static final String DOMAIN = "domain";
	public static final String NAME = "name";
	public static final String TENANT_ID = "tenantId";
	public static final String DEFINITION = "definition";
	public static final String DETAIL = "detail";
	public static final String REF_ID = "refId";
	public static final String GROUP = "group";
	public static final String STATUS = "status";

}
