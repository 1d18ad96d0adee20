/*
 * Static JPA metamodel for FRule, listing each field of that entity as a typed attribute, with a
 * String constant holding its name, for criteria queries. The attribute types follow the entity's
 * fields: Date for the two timestamps, Boolean for isBuiltin, Integer for status and enable, and
 * String for the rest, id included. The JPA provider sets the volatile attributes when the
 * persistence unit initialises, and they are null before then.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FRule.class)
public abstract class FRule_ {

	public static volatile SingularAttribute<FRule, String> notes;
	public static volatile SingularAttribute<FRule, String> updateLogin;
	public static volatile SingularAttribute<FRule, String> data;
	public static volatile SingularAttribute<FRule, String> rulePackId;
	public static volatile SingularAttribute<FRule, String> language;
	public static volatile SingularAttribute<FRule, Date> updateTime;
	public static volatile SingularAttribute<FRule, String> defaultSeverity;
	public static volatile SingularAttribute<FRule, String> recommendationId;
	public static volatile SingularAttribute<FRule, String> createLogin;
	public static volatile SingularAttribute<FRule, Boolean> isBuiltin;
	public static volatile SingularAttribute<FRule, String> explanationId;
	public static volatile SingularAttribute<FRule, String> vulnKingdom;
	public static volatile SingularAttribute<FRule, String> descriptionId;
	public static volatile SingularAttribute<FRule, Date> createTime;
	public static volatile SingularAttribute<FRule, Integer> enable;
	public static volatile SingularAttribute<FRule, String> ruleType;
	public static volatile SingularAttribute<FRule, String> vulnCategory;
	public static volatile SingularAttribute<FRule, String> tenantId;
	/**
	 * id and ruleId are separate attributes, so criteria on the row key must use id, not ruleId.
	 */
	public static volatile SingularAttribute<FRule, String> id;
	public static volatile SingularAttribute<FRule, String> ruleId;
	public static volatile SingularAttribute<FRule, String> formatVersion;
	public static volatile SingularAttribute<FRule, String> vulnSubCategory;
	public static volatile SingularAttribute<FRule, Integer> status;

	/**
	 * Each constant repeats a field name exactly; renaming a field in FRule without updating both
	 * its attribute and its constant leaves string-based paths pointing at a name that no longer
	 * exists.
	 */
	public static final String NOTES = "notes";
	public static final String UPDATE_LOGIN = "updateLogin";
	public static final String DATA = "data";
	public static final String RULE_PACK_ID = "rulePackId";
	public static final String LANGUAGE = "language";
	public static final String UPDATE_TIME = "updateTime";
	public static final String DEFAULT_SEVERITY = "defaultSeverity";
	public static final String RECOMMENDATION_ID = "recommendationId";
	public static final String CREATE_LOGIN = "createLogin";
	public static final String IS_BUILTIN = "isBuiltin";
	public static final String EXPLANATION_ID = "explanationId";
	public static final String VULN_KINGDOM = "vulnKingdom";
	public static final String DESCRIPTION_ID = "descriptionId";
	public static final String CREATE_TIME = "createTime";
	public static final String ENABLE = "enable";
	public static final String RULE_TYPE = "ruleType";
	public static final String VULN_CATEGORY = "vulnCategory";
	public static final String TENANT_ID = "tenantId";
	public static final String ID = "id";
	public static final String RULE_ID = "ruleId";
	public static final String FORMAT_VERSION = "formatVersion";
	public static final String VULN_SUB_CATEGORY = "vulnSubCategory";
	public static final String STATUS = "status";

}
