/*
 * Spring Data JPA repository for RuleSetItem entities, adding a lookup of every item carrying a
 * given rule set id.
 */
package com.pritevel.codex.svs.repository.rule;

import com.pritevel.codex.svs.entity.rule.RuleSetItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RuleSetItemRepository extends JpaRepository<RuleSetItem, String> {


  List<RuleSetItem> findAllByRuleSetId(String ruleSetId);

}
