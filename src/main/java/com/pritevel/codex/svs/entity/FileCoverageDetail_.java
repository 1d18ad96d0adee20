/*
 * Static JPA metamodel for FileCoverageDetail, adding its own attributes to those inherited
 * through IdEntity_, each as a typed SingularAttribute for criteria queries with a String constant
 * of the same name. It repeats the twelve missed/covered counters of FileCoverage_ but has no
 * taskId or operationId. Instead it carries fileCoverageId, the source file's name and path, and
 * two text attributes whose names end in Json.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FileCoverageDetail.class)
public abstract class FileCoverageDetail_ extends IdEntity_ {

	/**
	 * sourceFileJson and methodJson are typed String, so criteria can only compare or match them
	 * as text, not query their contents as structured values.
	 */
	public static volatile SingularAttribute<FileCoverageDetail, String> sourceFileJson;
	public static volatile SingularAttribute<FileCoverageDetail, String> sourceFileName;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> classMissed;
	/**
	 * fileCoverageId is a plain String attribute, not an association, so criteria cannot navigate
	 * from it to another entity and must match on its value.
	 */
	public static volatile SingularAttribute<FileCoverageDetail, String> fileCoverageId;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> instructionMissed;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> complexityCovered;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> methodCovered;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> lineMissed;
	public static volatile SingularAttribute<FileCoverageDetail, String> methodJson;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> complexityMissed;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> instructionCovered;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> branchMissed;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> branchCovered;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> lineCovered;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> methodMissed;
	public static volatile SingularAttribute<FileCoverageDetail, String> sourceFilePath;
	public static volatile SingularAttribute<FileCoverageDetail, Integer> classCovered;

	public static final String SOURCE_FILE_JSON = "sourceFileJson";
	public static final String SOURCE_FILE_NAME = "sourceFileName";
	public static final String CLASS_MISSED = "classMissed";
	public static final String FILE_COVERAGE_ID = "fileCoverageId";
	public static final String INSTRUCTION_MISSED = "instructionMissed";
	public static final String COMPLEXITY_COVERED = "complexityCovered";
	public static final String METHOD_COVERED = "methodCovered";
	public static final String LINE_MISSED = "lineMissed";
	public static final String METHOD_JSON = "methodJson";
	public static final String COMPLEXITY_MISSED = "complexityMissed";
	public static final String INSTRUCTION_COVERED = "instructionCovered";
	public static final String BRANCH_MISSED = "branchMissed";
	public static final String BRANCH_COVERED = "branchCovered";
	public static final String LINE_COVERED = "lineCovered";
	public static final String METHOD_MISSED = "methodMissed";
	public static final String SOURCE_FILE_PATH = "sourceFilePath";
	/**
	 * The constants repeat the field names, so a string path built from CLASS_COVERED resolves to
	 * the same attribute as classCovered.
	 */
	public static final String CLASS_COVERED = "classCovered";

}
