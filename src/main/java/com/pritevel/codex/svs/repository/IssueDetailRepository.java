/*
 * Spring Data JPA repository of IssueDetail rows with Integer ids, read either for many issues at
 * once or for one task.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.IssueDetail;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IssueDetailRepository extends JpaRepository<IssueDetail, Integer> {

    List<IssueDetail> findAllByIssueIdIn(Collection<Integer> issueIds);

    /**
     * Returns every detail row of the task, whatever issue it belongs to.
     */
    List<IssueDetail> findAllByTaskId(Integer taskId);

}
