package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * One occurrence of a duplicated fragment (codeDuplicateId = CodeDuplicate id) in a file.
 */
@Getter
@Setter
@Entity
public class FileDuplicate extends IdEntity {

	private Integer taskId;

	private Integer operationId;

	private String codeDuplicateId;

	@Column(columnDefinition = "text")
	private String fileName;

	@Column(columnDefinition = "text")
	private String filePath;

	/**
	 * Both line values are Strings, so parse them before comparing or sorting; as text "10" sorts
	 * before "9".
	 */
	private String beginLine;

	private String endLine;
}
