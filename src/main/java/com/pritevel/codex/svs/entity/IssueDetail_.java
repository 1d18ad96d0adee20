/*
 * Static JPA metamodel for IssueDetail, listing its attributes as typed handles for criteria
 * queries and as name constants. The provider sets each volatile handle at startup, and before
 * that they are null. The class extends nothing, so id is declared here. issueId is a plain
 * Integer attribute, so criteria code compares it as a value rather than navigating a relation.
 */
package com.pritevel.codex.svs.entity;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IssueDetail.class)
public abstract class IssueDetail_ {

	public static volatile SingularAttribute<IssueDetail, Integer> issueId;
	public static volatile SingularAttribute<IssueDetail, String> fileName;
	public static volatile SingularAttribute<IssueDetail, String> functionName;
	public static volatile SingularAttribute<IssueDetail, String> issueAbstract;
	/**
	 * impact, accuracy and likelihood are BigDecimal, matching the same-named fields on Issue.
	 */
	public static volatile SingularAttribute<IssueDetail, BigDecimal> impact;
	public static volatile SingularAttribute<IssueDetail, BigDecimal> accuracy;
	public static volatile SingularAttribute<IssueDetail, String> className;
	public static volatile SingularAttribute<IssueDetail, String> explanation;
	public static volatile SingularAttribute<IssueDetail, String> recommendations;
	public static volatile SingularAttribute<IssueDetail, String> snippetContent;
	public static volatile SingularAttribute<IssueDetail, String> tips;
	public static volatile SingularAttribute<IssueDetail, BigDecimal> likelihood;
	public static volatile SingularAttribute<IssueDetail, Integer> id;
	public static volatile SingularAttribute<IssueDetail, String> packageName;
	public static volatile SingularAttribute<IssueDetail, Integer> taskId;
	public static volatile SingularAttribute<IssueDetail, Integer> snippetId;

	/**
	 * Each constant must equal the attribute name it stands for, since string-based lookups
	 * resolve by that name.
	 */
	public static final String ISSUE_ID = "issueId";
	public static final String FILE_NAME = "fileName";
	public static final String FUNCTION_NAME = "functionName";
	public static final String ISSUE_ABSTRACT = "issueAbstract";
	public static final String IMPACT = "impact";
	public static final String ACCURACY = "accuracy";
	public static final String CLASS_NAME = "className";
	public static final String EXPLANATION = "explanation";
	public static final String RECOMMENDATIONS = "recommendations";
	public static final String SNIPPET_CONTENT = "snippetContent";
	public static final String TIPS = "tips";
	public static final String LIKELIHOOD = "likelihood";
	public static final String ID = "id";
	public static final String PACKAGE_NAME = "packageName";
	public static final String TASK_ID = "taskId";
	public static final String SNIPPET_ID = "snippetId";

}
