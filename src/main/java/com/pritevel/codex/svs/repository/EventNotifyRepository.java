/*
 * Spring Data JPA repository of EventNotify rows with String ids, selected or deleted in bulk by
 * project id.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.EventNotify;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EventNotifyRepository extends JpaRepository<EventNotify, String> {

    /**
     * A derived delete: runs inside the caller's transaction.
     */
    void deleteAllByProjectId(Integer projectId);

    /**
     * Gives an empty list when the project has no rows.
     */
    List<EventNotify> findAllByProjectId(Integer projectId);

}
