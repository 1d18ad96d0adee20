package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Git author of a line range of a source file, recorded per operation.
 */
@Getter
@Setter
@Entity
public class SourceCodeAuthor extends IdEntity {
    private Integer taskId;
    private Integer operationId;
    /**
     * Text column, so long paths are not cut.
     */
    @Column(columnDefinition = "text")
    private String filepath;
    /**
     * startLine and endLine bound the line range attributed to author.
     */
    private Integer startLine;
    private Integer endLine;
    private String author;
    private String email;
}
