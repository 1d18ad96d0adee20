/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.agent.server.repository;

import com.pritevel.nbx.agent.server.entity.Agent;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AgentRepository extends JpaRepository<Agent, String> {
}
