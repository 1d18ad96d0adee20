/*
 * Spring Data JPA repository of FileDuplicate rows with String ids, read by operation, by file
 * path, or by the CodeDuplicate fragment they belong to.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.FileDuplicate;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface FileDuplicateRepository extends JpaRepository<FileDuplicate, String> {

    List<FileDuplicate> findAllByOperationId(Integer operationId);

    /**
     * Restricts to one operation and to the given CodeDuplicate ids, so the occurrences of several
     * fragments come back in one query.
     */
    List<FileDuplicate> findAllByOperationIdAndCodeDuplicateIdIn(Integer operationId, Collection<String> codeDuplicateIds);

    /**
     * Exact match on both the operation and the file path.
     */
    List<FileDuplicate> findAllByOperationIdAndFilePath(Integer operationId, String filePath);

    /**
     * The occurrences of one duplicated fragment; the argument is the CodeDuplicate id.
     */
    @Query("select f from FileDuplicate f where f.codeDuplicateId = ?1")
    List<FileDuplicate> findByCodeFragmentId(String codeDuplicateId);

}
