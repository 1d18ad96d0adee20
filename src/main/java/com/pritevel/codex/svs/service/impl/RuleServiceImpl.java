/*
 * Creates, edits and reads custom rules, each of which belongs to a rule repository identified by
 * code. saveRule checks that the repository exists and that the rule code is unused within it. It
 * then stores the rule as CUSTOM and copies it into the repository's DEFAULT rule set through
 * RuleSetService, all in one transaction. updateRule overwrites the editable fields, getRuleList
 * pages one repository's rules sorted by code, and getRuleDetail returns a rule only when it
 * belongs to the given repository.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.rule.QRule;
import com.pritevel.codex.svs.entity.rule.Rule;
import com.pritevel.codex.svs.entity.rule.RuleRepo;
import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.pojo.rule.RuleQueryParam;
import com.pritevel.codex.svs.pojo.rule.RuleSaveParam;
import com.pritevel.codex.svs.pojo.rule.RuleUpdateParam;
import com.pritevel.codex.svs.repository.rule.RuleRepoRepository;
import com.pritevel.codex.svs.repository.rule.RuleRepository;
import com.pritevel.codex.svs.repository.rule.RuleSetRepository;
import com.pritevel.codex.svs.service.RuleService;
import com.pritevel.codex.svs.service.RuleSetService;
import com.pritevel.codex.svs.utils.PageUtil;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Custom rules of a rule repository; a saved rule is referenced by the repository's default rule set.
 */
@Service
public class RuleServiceImpl implements RuleService {
    @Resource
    private RuleRepository ruleRepository;
    @Resource
    private RuleRepoRepository ruleRepoRepository;
    @Resource
    private RuleSetRepository ruleSetRepository;
    @Resource
    private RuleSetService ruleSetService;
    /**
     * QueryDSL factory used for the code-uniqueness check and for the paged list.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;

    @Override
    @Transactional
    public Rule saveRule(RuleSaveParam param) {
        // The repository is matched by its code, not its id; an unknown code is reported as a
        // BadRequestException rather than as not found.
        RuleRepo repo = ruleRepoRepository.findFirstByCode(param.getRepositoryCode())
                .orElseThrow(() -> new BadRequestException("规则库不存在"));
        QRule qRule = QRule.rule;
        // The check only covers rules in this repository, so it does not stop the same code from
        // appearing in another repository; fetchFirst returns null when no row matches.
        if (jpaQueryFactory.selectFrom(qRule)
                .where(qRule.repositoryCode.eq(repo.getCode()), qRule.code.eq(param.getCode())).fetchFirst() != null) {
            throw new BadRequestException("规则编码已存在");
        }
        Rule rule = new Rule();
        rule.setRepositoryCode(repo.getCode());
        rule.setCode(param.getCode());
        rule.setName(param.getName());
        rule.setGroup(param.getGroup());
        rule.setSeverity(param.getSeverity());
        rule.setOverview(param.getOverview());
        rule.setDescription(param.getDescription());
        // Marks rules created through this service as CUSTOM.
        rule.setSource(Rule.Source.CUSTOM);
        // For a new entity, Spring Data's save persists and returns the same instance, so the rule
        // returned below is the stored one.
        ruleRepository.save(rule);
        // When the repository has no DEFAULT rule set, the rule is stored but no set references
        // it. refRules joins this transaction, so a runtime failure there also rolls back the
        // saved rule.
        ruleSetRepository.findByRepositoryCodeAndRuleSetType(repo.getCode(), RuleSet.RuleSetType.DEFAULT)
                .ifPresent(ruleSet -> ruleSetService.refRules(ruleSet.getId(), Collections.singletonList(rule)));
        return rule;
    }

    /**
     * The rule is found by the id its caller passes in the path.
     */
    @Override
    @Transactional
    public Rule updateRule(String ruleId, RuleUpdateParam param) {
        // Looked up by id alone; unlike getRuleDetail, this method does not compare the rule's
        // repository.
        Rule rule = ruleRepository.findById(ruleId).orElseThrow(() -> new ResourceNotFoundException("规则不存在"));
        // Every editable field is replaced, so a null in param clears the stored value;
        // repositoryCode, code and source keep their values.
        rule.setName(param.getName());
        rule.setGroup(param.getGroup());
        rule.setSeverity(param.getSeverity());
        rule.setOverview(param.getOverview());
        rule.setDescription(param.getDescription());
        // Only the rule row changes; the rule set items that refRules copied earlier keep their
        // own values.
        return ruleRepository.save(rule);
    }

    @Override
    public Page<Rule> getRuleList(String repoCode, RuleQueryParam param) {
        QRule qRule = QRule.rule;
        // Sorted by code ascending. initPageable turns the 1-based page number in param into
        // Spring's 0-based one, so pageNo 2 with pageSize 10 skips the first 10 rows.
        return PageUtil.page(jpaQueryFactory.selectFrom(qRule).where(qRule.repositoryCode.eq(repoCode))
                .orderBy(qRule.code.asc()), PageUtil.initPageable(param));
    }

    @Override
    public Rule getRuleDetail(String repoId, String ruleId) {
        // Here the repository is found by id, whereas saveRule finds it by code.
        RuleRepo repo = ruleRepoRepository.findById(repoId).orElseThrow(() -> new ResourceNotFoundException("规则库不存在"));
        // A rule that exists under another repository's code is still reported as not found.
        return ruleRepository.findById(ruleId)
                .filter(rule -> repo.getCode().equals(rule.getRepositoryCode()))
                .orElseThrow(() -> new ResourceNotFoundException("规则不存在"));
    }

    @Override
    public List<Rule> findAllByCode(Collection<String> codes) {
        // Matches codes across all repositories, so a single code may return several rules.
        return ruleRepository.findAllByCodeIn(codes);
    }
}
