/*
 * Spring Data JPA repository of SystemConfig rows with Integer ids; several config keys are read
 * in one IN query.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.SystemConfig;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SystemConfigRepository extends JpaRepository<SystemConfig, Integer> {

    List<SystemConfig> findAllByConfigKeyIn(Collection<SystemConfig.Key> keys);

}
