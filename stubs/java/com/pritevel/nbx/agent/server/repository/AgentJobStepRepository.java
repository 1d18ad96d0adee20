/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.agent.server.repository;

import com.pritevel.nbx.agent.server.entity.AgentJobStep;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AgentJobStepRepository extends JpaRepository<AgentJobStep, Long> {

    List<AgentJobStep> findAllByAgentJobIdOrderByStepIndexAsc(String agentJobId);
}
