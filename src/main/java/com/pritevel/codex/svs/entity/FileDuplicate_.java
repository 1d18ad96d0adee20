/*
 * Static JPA metamodel for FileDuplicate, extending IdEntity_, giving typed attributes and String
 * constants of the same name for criteria queries over its file, line, task and operation fields.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FileDuplicate.class)
public abstract class FileDuplicate_ extends IdEntity_ {

	/**
	 * beginLine and endLine are String attributes, so ordering on them in criteria compares text,
	 * and "10" sorts before "9".
	 */
	public static volatile SingularAttribute<FileDuplicate, String> endLine;
	public static volatile SingularAttribute<FileDuplicate, String> fileName;
	public static volatile SingularAttribute<FileDuplicate, String> filePath;
	public static volatile SingularAttribute<FileDuplicate, String> beginLine;
	public static volatile SingularAttribute<FileDuplicate, Integer> operationId;
	public static volatile SingularAttribute<FileDuplicate, String> codeDuplicateId;
	public static volatile SingularAttribute<FileDuplicate, Integer> taskId;

	public static final String END_LINE = "endLine";
	public static final String FILE_NAME = "fileName";
	public static final String FILE_PATH = "filePath";
	public static final String BEGIN_LINE = "beginLine";
	public static final String OPERATION_ID = "operationId";
	public static final String CODE_DUPLICATE_ID = "codeDuplicateId";
	public static final String TASK_ID = "taskId";

}
