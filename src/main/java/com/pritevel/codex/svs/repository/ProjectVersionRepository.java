/*
 * Spring Data JPA repository of ProjectVersion rows with Integer ids, mapping between projects and
 * their versions in both directions.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.ProjectVersion;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ProjectVersionRepository extends JpaRepository<ProjectVersion, Integer> {

    /**
     * Returns all versions of the given projects in one IN query; the list is not grouped by
     * project.
     */
    List<ProjectVersion> findAllByProjectIdIn(Collection<Integer> projectIds);

    /**
     * The project ids of the given versions.
     */
    @Query("select distinct v.projectId from ProjectVersion v where v.id in ?1")
    Set<Integer> findAllProjectIdById(Collection<Integer> ids);

}
