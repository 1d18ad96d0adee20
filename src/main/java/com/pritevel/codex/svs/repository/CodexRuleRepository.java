package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.CodexRule;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CodexRuleRepository extends JpaRepository<CodexRule, String> {

    Optional<CodexRule> findCodexRuleByUid(String uid);

}
