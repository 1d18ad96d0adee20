/*
 * Spring Data JPA repository of Issue rows with Integer ids.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.Issue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface IssueRepository extends JpaRepository<Issue, Integer> {

    /**
     * Fetches the issues of many tasks in one IN query; the list is not grouped or ordered by
     * task.
     */
    List<Issue> findAllByTaskIdIn(Collection<Integer> taskIds);

    /**
     * The versions that have issues of the category.
     */
    @Query("select distinct i.projectVersionId from Issue i where i.category = ?1")
    Set<Integer> getProjectVersionIdByCategory(String category);

}
