/*
 * Spring Data JPA repository of FileCoverageDetail rows with String ids, looked up by their
 * FileCoverage id.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.FileCoverageDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileCoverageDetailRepository extends JpaRepository<FileCoverageDetail, String> {

    List<FileCoverageDetail> findByFileCoverageId(String fileCoverageId);

    /**
     * The same lookup narrowed to one source file path; both columns must match exactly.
     */
    List<FileCoverageDetail> findByFileCoverageIdAndSourceFilePath(String fileCoverageId, String sourceFilePath);

}
