/*
 * Provides the JPA static metamodel for CodeDuplicate, giving typed handles and name constants for
 * duplicated code fragments tied to a task and an operation.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CodeDuplicate.class)
public abstract class CodeDuplicate_ extends IdEntity_ {

	public static volatile SingularAttribute<CodeDuplicate, String> codeFragment;
	/**
	 * totalLines is typed String, so queries compare or sort it as text; "9" sorts after "10".
	 */
	public static volatile SingularAttribute<CodeDuplicate, String> totalLines;
	public static volatile SingularAttribute<CodeDuplicate, Integer> operationId;
	public static volatile SingularAttribute<CodeDuplicate, Integer> taskId;

	public static final String CODE_FRAGMENT = "codeFragment";
	public static final String TOTAL_LINES = "totalLines";
	public static final String OPERATION_ID = "operationId";
	public static final String TASK_ID = "taskId";

}
