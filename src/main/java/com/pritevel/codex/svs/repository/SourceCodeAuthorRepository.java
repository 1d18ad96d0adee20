/*
 * Spring Data JPA repository of SourceCodeAuthor rows with String ids, read for one file path
 * within one operation.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.SourceCodeAuthor;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SourceCodeAuthorRepository extends JpaRepository<SourceCodeAuthor, String> {

    List<SourceCodeAuthor> findAllByOperationIdAndFilepath(Integer operationId, String filepath);

}
