/*
 * Spring Data JPA repository of ExternalCategoryMap rows with Integer ids; one external id may
 * match several rows, hence the list.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ExternalCategoryMap;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExternalCategoryMapRepository extends JpaRepository<ExternalCategoryMap, Integer> {

    List<ExternalCategoryMap> findAllByExternalId(String externalId);

}
