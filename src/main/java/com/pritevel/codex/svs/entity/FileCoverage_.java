/*
 * Static JPA metamodel for FileCoverage, extending IdEntity_ so inherited attributes stay
 * reachable, with a typed SingularAttribute and a String constant of the same name for each of the
 * entity's fourteen own fields. The JPA provider assigns the volatile attributes when the
 * persistence unit starts.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FileCoverage.class)
public abstract class FileCoverage_ extends IdEntity_ {
	
	/**
	 * Counter attributes come in missed/covered pairs, so a criteria predicate such as lineCovered
	 * greater than lineMissed compares the two attributes of one pair.
	 */
	public static volatile SingularAttribute<FileCoverage, Integer> classMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> instructionMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> complexityCovered;
	public static volatile SingularAttribute<FileCoverage, Integer> methodCovered;
	public static volatile SingularAttribute<FileCoverage, Integer> lineMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> complexityMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> instructionCovered;
	public static volatile SingularAttribute<FileCoverage, Integer> branchMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> branchCovered;
	public static volatile SingularAttribute<FileCoverage, Integer> lineCovered;
	/**
	 * operationId and taskId are typed Integer, matching the entity's getters, so predicates on
	 * them take Integer values; they are the only attributes here that are not counters.
	 */
	public static volatile SingularAttribute<FileCoverage, Integer> operationId;
	public static volatile SingularAttribute<FileCoverage, Integer> methodMissed;
	public static volatile SingularAttribute<FileCoverage, Integer> taskId;
	public static volatile SingularAttribute<FileCoverage, Integer> classCovered;

	public static final String CLASS_MISSED = "classMissed";
	public static final String INSTRUCTION_MISSED = "instructionMissed";
	public static final String COMPLEXITY_COVERED = "complexityCovered";
	public static final String METHOD_COVERED = "methodCovered";
	public static final String LINE_MISSED = "lineMissed";
	public static final String COMPLEXITY_MISSED = "complexityMissed";
	public static final String INSTRUCTION_COVERED = "instructionCovered";
	public static final String BRANCH_MISSED = "branchMissed";
	public static final String BRANCH_COVERED = "branchCovered";
	public static final String LINE_COVERED = "lineCovered";
	public static final String OPERATION_ID = "operationId";
	public static final String METHOD_MISSED = "methodMissed";
	public static final String TASK_ID = "taskId";
	public static final String CLASS_COVERED = "classCovered";

}
