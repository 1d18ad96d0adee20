/*
 * Adds rules to a rule set as RuleSetItem copies and reads the enabled items back as RuleInfo.
 * refRules copies each rule's fields into a new, enabled item and skips codes the set already
 * holds, so repeating the call with the same rules adds nothing. Items keep the values the rule
 * had when it was copied, and getRulesOfSet reads those stored copies.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.rule.Rule;
import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.entity.rule.RuleSetItem;
import com.pritevel.codex.svs.pojo.rule.RuleInfo;
import com.pritevel.codex.svs.repository.rule.RuleSetItemRepository;
import com.pritevel.codex.svs.repository.rule.RuleSetRepository;
import com.pritevel.codex.svs.service.RuleSetService;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rule sets hold copies (items) of the rules they reference.
 */
@Service
public class RuleSetServiceImpl implements RuleSetService {
    @Resource
    private RuleSetRepository ruleSetRepository;
    @Resource
    private RuleSetItemRepository ruleSetItemRepository;

    @Override
    @Transactional
    public void refRules(String setId, List<Rule> rules) {
        // Starts with the codes already in the set and grows as rules are accepted, so duplicates
        // within the rules argument are dropped as well.
        Set<String> codes = ruleSetItemRepository.findAllByRuleSetId(setId).stream()
                .map(RuleSetItem::getCode).collect(Collectors.toSet());
        // Set.add returns false for a code already seen; for example, existing codes {A} with
        // rules A, B, B give exactly one new item, B.
        List<RuleSetItem> items = rules.stream().filter(rule -> codes.add(rule.getCode())).map(rule -> {
            RuleSetItem item = new RuleSetItem();
            item.setRuleSetId(setId);
            item.setCode(rule.getCode());
            item.setName(rule.getName());
            item.setGroup(rule.getGroup());
            item.setSeverity(rule.getSeverity());
            item.setOverview(rule.getOverview());
            item.setDescription(rule.getDescription());
            // New items always start enabled.
            item.setEnable(true);
            return item;
        }).collect(Collectors.toList());
        // An empty list saves nothing.
        ruleSetItemRepository.saveAll(items);
    }

    @Override
    public Optional<RuleSet> findOneByName(String name) {
        return ruleSetRepository.findOneByName(name);
    }

    @Override
    public List<RuleInfo> getRulesOfSet(String setId) {
        // Only an explicit FALSE hides an item, so an item whose enable flag is null counts as
        // enabled.
        return ruleSetItemRepository.findAllByRuleSetId(setId).stream()
                .filter(item -> !Boolean.FALSE.equals(item.getEnable()))
                .map(item -> {
                    RuleInfo info = new RuleInfo();
                    // RuleInfo receives the item's own id, not the id of the rule it was copied
                    // from.
                    info.setId(item.getId());
                    info.setCode(item.getCode());
                    info.setName(item.getName());
                    info.setGroup(item.getGroup());
                    info.setSeverity(item.getSeverity());
                    info.setOverview(item.getOverview());
                    info.setDescription(item.getDescription());
                    return info;
                }).collect(Collectors.toList());
    }
}
