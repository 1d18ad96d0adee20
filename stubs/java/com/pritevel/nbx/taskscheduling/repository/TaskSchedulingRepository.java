/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.taskscheduling.repository;

import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface TaskSchedulingRepository extends JpaRepository<TaskScheduling, Long> {

    List<TaskScheduling> findAllByStatus(Byte status);

    /** A null id updates nothing. Runs in its own transaction when the caller has none. */
    @Modifying(flushAutomatically = true)
    @Transactional
    @Query("update TaskScheduling t set t.status = :status where t.id = :id")
    int updateStatusById(@Param("id") Long id, @Param("status") Byte status);
}
