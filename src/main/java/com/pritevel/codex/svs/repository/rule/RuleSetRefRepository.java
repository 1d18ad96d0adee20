/*
 * Spring Data JPA repository for RuleSetRef entities keyed by String id, with only inherited CRUD
 * methods.
 */
package com.pritevel.codex.svs.repository.rule;

import com.pritevel.codex.svs.entity.rule.RuleSetRef;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RuleSetRefRepository extends JpaRepository<RuleSetRef, String> {


}
