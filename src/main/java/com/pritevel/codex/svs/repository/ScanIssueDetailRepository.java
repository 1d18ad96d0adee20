/*
 * Spring Data JPA repository of ScanIssueDetail rows with Integer ids; the finder returns every
 * row of one operation.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ScanIssueDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ScanIssueDetailRepository extends JpaRepository<ScanIssueDetail, Integer> {

    List<ScanIssueDetail> findAllByOperationId(Integer operationId);

}
