/*
 * Static JPA metamodel for FRulePack, giving criteria queries a typed SingularAttribute for each
 * persistent field and a String constant with the same attribute name. The provider assigns the
 * volatile attributes when the persistence unit starts, so they are null if read earlier. Each
 * constant must match its field name exactly, because string-based paths are resolved by name.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FRulePack.class)
public abstract class FRulePack_ {

	public static volatile SingularAttribute<FRulePack, String> rulePackId;
	public static volatile SingularAttribute<FRulePack, String> description;
	public static volatile SingularAttribute<FRulePack, String> language;
	public static volatile SingularAttribute<FRulePack, String> xmlnsMask;
	public static volatile SingularAttribute<FRulePack, String> locale;
	/**
	 * isBuiltin and enable are Integer on the pack, unlike the Boolean isBuiltin on FRule, so
	 * predicates here must compare against numbers.
	 */
	public static volatile SingularAttribute<FRulePack, Integer> isBuiltin;
	public static volatile SingularAttribute<FRulePack, String> version;
	public static volatile SingularAttribute<FRulePack, String> xmlns;
	public static volatile SingularAttribute<FRulePack, String> ruleMinimumSca;
	public static volatile SingularAttribute<FRulePack, Integer> enable;
	public static volatile SingularAttribute<FRulePack, String> ruleVersion;
	public static volatile SingularAttribute<FRulePack, String> tenantId;
	public static volatile SingularAttribute<FRulePack, String> name;
	public static volatile SingularAttribute<FRulePack, String> id;
	/**
	 * SKU and Notes keep their capitals, so a path built from a lowercased name such as "notes"
	 * does not match these attributes on this entity.
	 */
	public static volatile SingularAttribute<FRulePack, String> SKU;
	public static volatile SingularAttribute<FRulePack, String> Notes;
	public static volatile SingularAttribute<FRulePack, Boolean> activated;

	public static final String RULE_PACK_ID = "rulePackId";
	public static final String DESCRIPTION = "description";
	public static final String LANGUAGE = "language";
	public static final String XMLNS_MASK = "xmlnsMask";
	public static final String LOCALE = "locale";
	public static final String IS_BUILTIN = "isBuiltin";
	public static final String VERSION = "version";
	public static final String XMLNS = "xmlns";
	public static final String RULE_MINIMUM_SCA = "ruleMinimumSca";
	public static final String ENABLE = "enable";
	public static final String RULE_VERSION = "ruleVersion";
	public static final String TENANT_ID = "tenantId";
	public static final String NAME = "name";
	public static final String ID = "id";
	public static final String S_KU = "SKU";
	public static final String NOTES = "Notes";
	public static final String ACTIVATED = "activated";

}
