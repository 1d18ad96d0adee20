/*
 * Provides the JPA static metamodel for CodeComplexityMetric, giving typed handles and
 * attribute-name constants for per-function complexity rows linked to a task and an operation.
 * Attributes inherited from IdEntity_ are not repeated here.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CodeComplexityMetric.class)
public abstract class CodeComplexityMetric_ extends IdEntity_ {

	/**
	 * Eight of these attributes are Integer and six are String; a criteria comparison must use the
	 * matching Java type, so startLine compares against an Integer, not a String.
	 */
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> endLine;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> maxNestedStructures;
	/**
	 * The attribute name is nLoc with a lowercase first letter, and N_LOC below carries the same
	 * spelling.
	 */
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> nLoc;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> cnn;
	public static volatile SingularAttribute<CodeComplexityMetric, String> method;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> startLine;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> length;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> token;
	/**
	 * Spelled filepath in lowercase, unlike filePath in the CLOC metric metamodel, so the two
	 * cannot share one name constant.
	 */
	public static volatile SingularAttribute<CodeComplexityMetric, String> filepath;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> param;
	public static volatile SingularAttribute<CodeComplexityMetric, String> functionDef;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> operationId;
	public static volatile SingularAttribute<CodeComplexityMetric, String> location;
	public static volatile SingularAttribute<CodeComplexityMetric, Integer> taskId;

	/**
	 * The string constants repeat the attribute names exactly, for example N_LOC is "nLoc", and
	 * must be changed together with the entity fields.
	 */
	public static final String END_LINE = "endLine";
	public static final String MAX_NESTED_STRUCTURES = "maxNestedStructures";
	public static final String N_LOC = "nLoc";
	public static final String CNN = "cnn";
	public static final String METHOD = "method";
	public static final String START_LINE = "startLine";
	public static final String LENGTH = "length";
	public static final String TOKEN = "token";
	public static final String FILEPATH = "filepath";
	public static final String PARAM = "param";
	public static final String FUNCTION_DEF = "functionDef";
	public static final String OPERATION_ID = "operationId";
	public static final String LOCATION = "location";
	public static final String TASK_ID = "taskId";

}
