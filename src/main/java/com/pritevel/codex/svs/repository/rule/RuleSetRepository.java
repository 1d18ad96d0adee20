/*
 * Spring Data JPA repository for RuleSet entities, finding one set either by repository code plus
 * set type, or by name.
 */
package com.pritevel.codex.svs.repository.rule;

import com.pritevel.codex.svs.entity.rule.RuleSet;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RuleSetRepository extends JpaRepository<RuleSet, String> {

  /**
   * A single-result derived query, so more than one matching row makes Spring Data throw.
   */
  Optional<RuleSet> findByRepositoryCodeAndRuleSetType(String repositoryCode, RuleSet.RuleSetType ruleSetType);

  Optional<RuleSet> findOneByName(String name);
}
