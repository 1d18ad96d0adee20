/*
 * Spring Data JPA repository for Rule entities keyed by String id, with a bulk lookup by code.
 */
package com.pritevel.codex.svs.repository.rule;

import com.pritevel.codex.svs.entity.rule.Rule;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RuleRepository extends JpaRepository<Rule, String> {

  /**
   * Codes with no matching rule are simply absent from the result.
   */
  List<Rule> findAllByCodeIn(Collection<String> codes);

}
