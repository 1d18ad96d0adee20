/*
 * Static JPA metamodel for IssueSourceFile: typed handles that the provider fills at startup, plus
 * name constants, for its file name, tenant, id, task ID and content.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IssueSourceFile.class)
public abstract class IssueSourceFile_ {

	public static volatile SingularAttribute<IssueSourceFile, String> fileName;
	public static volatile SingularAttribute<IssueSourceFile, String> tenantId;
	public static volatile SingularAttribute<IssueSourceFile, Integer> id;
	public static volatile SingularAttribute<IssueSourceFile, Integer> taskId;
	public static volatile SingularAttribute<IssueSourceFile, String> content;

	/**
	 * These strings must stay equal to the attribute names above.
	 */
	public static final String FILE_NAME = "fileName";
	public static final String TENANT_ID = "tenantId";
	public static final String ID = "id";
	public static final String TASK_ID = "taskId";
	public static final String CONTENT = "content";

}
