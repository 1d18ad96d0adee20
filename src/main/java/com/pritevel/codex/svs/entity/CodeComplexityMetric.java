/*
 * Persists one lizard function row for a task and an operation. The fields mirror LizardModel but
 * use boxed Integers, so unset values are stored as null rather than 0.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Complexity (lizard) of one function of an operation's sources.
 */
@Getter
@Setter
@Entity
public class CodeComplexityMetric extends IdEntity {

	private Integer taskId;

	private Integer operationId;

	@Column(columnDefinition = "text")
	private String filepath;

	@Column(columnDefinition = "text")
	private String location;

	@Column(columnDefinition = "text")
	private String method;

	@Column(columnDefinition = "text")
	private String functionDef;

	/** Lines of code without comments; accessors are getnLoc/setnLoc (written below). */
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private Integer nLoc;

	private Integer cnn;

	private Integer token;

	private Integer param;

	private Integer length;

	private Integer startLine;

	private Integer endLine;

	private Integer maxNestedStructures;

	/**
	 * Lombok would generate getNLoc for this field, so the accessors are written by hand to keep
	 * the name getnLoc, which LizardModel also uses, so that copying properties by name matches
	 * nLoc.
	 */
	public Integer getnLoc() {
		return nLoc;
	}

	public void setnLoc(Integer nLoc) {
		this.nLoc = nLoc;
	}
}
