/*
 * Provides the JPA static metamodel for CodeClocFileMetric: typed attribute handles for criteria
 * queries plus the matching attribute-name strings. It extends IdEntity_, so id attributes come
 * from that parent.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CodeClocFileMetric.class)
public abstract class CodeClocFileMetric_ extends IdEntity_ {

	/**
	 * The JPA provider assigns these static fields at startup; they stay null until then, and
	 * volatile makes the assignment visible across threads.
	 */
	public static volatile SingularAttribute<CodeClocFileMetric, Integer> blank;
	public static volatile SingularAttribute<CodeClocFileMetric, Integer> code;
	public static volatile SingularAttribute<CodeClocFileMetric, String> filePath;
	public static volatile SingularAttribute<CodeClocFileMetric, Integer> operationId;
	public static volatile SingularAttribute<CodeClocFileMetric, Integer> comment;
	public static volatile SingularAttribute<CodeClocFileMetric, String> language;
	public static volatile SingularAttribute<CodeClocFileMetric, Integer> taskId;

	/**
	 * Each constant must equal the entity's Java field name, not a column name, for string-based
	 * criteria paths to resolve.
	 */
	public static final String BLANK = "blank";
	public static final String CODE = "code";
	public static final String FILE_PATH = "filePath";
	public static final String OPERATION_ID = "operationId";
	public static final String COMMENT = "comment";
	public static final String LANGUAGE = "language";
	public static final String TASK_ID = "taskId";

}
