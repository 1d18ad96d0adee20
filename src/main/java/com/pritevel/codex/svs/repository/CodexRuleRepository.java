/*
 * Spring Data JPA repository of CodexRule rows with String ids; one uid may match several rules,
 * hence the list.
 */
package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.CodexRule;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CodexRuleRepository extends JpaRepository<CodexRule, String> {

    List<CodexRule> findCodexRulesByUid(String uid);

}
