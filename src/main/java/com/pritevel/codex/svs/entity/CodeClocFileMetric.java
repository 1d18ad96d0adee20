/*
 * Stores one file's cloc counts for a task and an operation; the id comes from IdEntity.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Line counts (cloc) of one source file of an operation.
 */
@Getter
@Setter
@Entity
public class CodeClocFileMetric extends IdEntity {

	private Integer taskId;

	private Integer operationId;

	/**
	 * A text column, so long file paths are not cut off at a varchar length.
	 */
	@Column(columnDefinition = "text")
	private String filePath;

	private String language;

	private Integer blank;

	private Integer comment;

	private Integer code;
}
