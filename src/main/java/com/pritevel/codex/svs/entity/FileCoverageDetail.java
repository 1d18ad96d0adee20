/*
 * JPA-only entity that takes its String id from IdEntity and carries none of the MyBatis-Plus
 * table annotations the Integer-keyed entities use. Each source file gets one row, with the file
 * and method data kept as longtext JSON beside six counter pairs.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Coverage of one source file (fileCoverageId = FileCoverage id), as missed/covered pairs plus
 * the file and method data as JSON.
 */
@Getter
@Setter
@Entity
public class FileCoverageDetail extends IdEntity {

	/**
	 * The parent FileCoverage id is held as a plain String, not a JPA association, so loading a
	 * detail does not load its parent.
	 */
	private String fileCoverageId;

	@Column(columnDefinition = "text")
	private String sourceFileName;

	@Column(columnDefinition = "text")
	private String sourceFilePath;

	@Column(columnDefinition = "longtext")
	private String sourceFileJson;

	@Column(columnDefinition = "longtext")
	private String methodJson;

	/**
	 * The counters are boxed Integers, so each may be null. A ratio needs both halves of a pair,
	 * e.g. 3 missed and 7 covered give 7/(3+7) = 70%.
	 */
	private Integer instructionMissed;

	private Integer instructionCovered;

	private Integer branchMissed;

	private Integer branchCovered;

	private Integer lineMissed;

	private Integer lineCovered;

	private Integer complexityMissed;

	private Integer complexityCovered;

	private Integer methodMissed;

	private Integer methodCovered;

	private Integer classMissed;

	private Integer classCovered;
}
