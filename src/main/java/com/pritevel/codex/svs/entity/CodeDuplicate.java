package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A duplicated code fragment found in an operation; FileDuplicate rows hold where it occurs.
 */
@Getter
@Setter
@Entity
public class CodeDuplicate extends IdEntity {

	private Integer taskId;

	private Integer operationId;

	/**
	 * A duplicated fragment can exceed the 64 KB a text column holds, so the column is longtext.
	 */
	@Column(columnDefinition = "longtext")
	private String codeFragment;

	/**
	 * This is text, as CpdResult gives it.
	 */
	private String totalLines;
}
