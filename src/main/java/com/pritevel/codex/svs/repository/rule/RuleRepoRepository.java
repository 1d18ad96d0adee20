/*
 * Spring Data JPA repository for RuleRepo entities keyed by a String id; Spring builds each query
 * below from its method name.
 */
package com.pritevel.codex.svs.repository.rule;

import com.pritevel.codex.svs.entity.rule.RuleRepo;
import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RuleRepoRepository extends JpaRepository<RuleRepo, String> {

  List<RuleRepo> findAllByCode(String code);

  /**
   * Returns only the first match, or an empty Optional when no row has the code.
   */
  Optional<RuleRepo> findFirstByCode(String code);

  List<RuleRepo> findAllByLanguageAndEngine(RuleLanguage language, Engine engine);

  List<RuleRepo> findAllByLanguage(RuleLanguage language);
}
