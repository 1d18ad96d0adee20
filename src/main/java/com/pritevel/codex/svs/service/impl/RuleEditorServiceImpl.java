/*
 * Lists and deletes custom scan rules, passing the caller's tenant id and ROLE_ADMIN flag to
 * RuleEditorMapper on each call. Both listings build the page and ordering the same way and differ
 * only in the mapper query. Batch deletion stops when any returned rule flag marks a built-in rule
 * or is null. Both delete paths write an audit entry before the mapper delete, inside the
 * class-level transaction.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.config.page.OrderUtil;
import com.pritevel.codex.svs.entity.FRule;
import com.pritevel.codex.svs.mapper.RuleEditorMapper;
import com.pritevel.codex.svs.pojo.RuleEditroPOJO;
import com.pritevel.codex.svs.service.RuleEditorService;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RuleEditorServiceImpl implements RuleEditorService {

    @Resource
    private RuleEditorMapper ruleEditorMapper;

    @Resource
    private AuditLogger auditLogger;

    @Override
    public Page<RuleEditroPOJO> findSASTByParam(RuleEditroPOJO ruleEditroPOJO) {
        Page<RuleEditroPOJO> pageBegin = new Page<>(ruleEditroPOJO.getPageNo(), ruleEditroPOJO.getPageSize());

        // The requested sort field and order go to OrderUtil with id and three extra orderings:
        // systemJudgment ascending, then updateTime newest first, then id descending.
        OrderUtil.setOrder(pageBegin, ruleEditroPOJO.getSortField(), ruleEditroPOJO.getSortOrder(), "id",
                OrderItem.asc(OrderUtil.camelhumpToUnderline("systemJudgment")),
                OrderItem.desc(OrderUtil.camelhumpToUnderline("updateTime")),
                OrderItem.desc("id"));

        return ruleEditorMapper.findByParam(pageBegin,
                ruleEditroPOJO.getVulnCategory(),
                ruleEditroPOJO.getLanguage(),
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public Page<RuleEditroPOJO> findFPPByParam(RuleEditroPOJO ruleEditroPOJO) {
        Page<RuleEditroPOJO> pageBegin = new Page<>(ruleEditroPOJO.getPageNo(), ruleEditroPOJO.getPageSize());

        // Uses the same ordering as the SAST listing, so both pages sort alike.
        OrderUtil.setOrder(pageBegin, ruleEditroPOJO.getSortField(), ruleEditroPOJO.getSortOrder(), "id",
                OrderItem.asc(OrderUtil.camelhumpToUnderline("systemJudgment")),
                OrderItem.desc(OrderUtil.camelhumpToUnderline("updateTime")),
                OrderItem.desc("id"));

        return ruleEditorMapper.findFPPByParam(pageBegin,
                ruleEditroPOJO.getVulnCategory(),
                ruleEditroPOJO.getLanguage(),
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public Integer deleteRule(String ids) {
        // A blank id string is rejected before any query runs.
        if (StringUtils.isBlank(ids)) {
            throw new BadRequestException("请选择规则");
        }
        //判断选择的规则是否由系统自带的
        String[] idArr = ids.split(",");
        List<Integer> systemJudgments = ruleEditorMapper.selectSystemJudgment(idArr,
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // One flag equal to 1, or one null flag, makes the whole batch return 0 with nothing
        // deleted or logged. Only flags the mapper returned are checked.
        for (Integer systemJudgment : systemJudgments) {
            if (Objects.isNull(systemJudgment) || systemJudgment == 1) {
                return 0;
            }
        }

        auditLogger.logDeleteEvent(
                "规则库管理",
                String.format("批量删除【%s】个规则", idArr.length),
                String.format("批量删除【%s】个规则;\n", idArr.length));

        return ruleEditorMapper.deleteRule(idArr,
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public Integer delete(String id) {
        // The rule is loaded first so its rule id and category can go into the audit text; no
        // built-in flag check is made on this path.
        FRule oldFRule = ruleEditorMapper.findById(id,
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));

        auditLogger.logDeleteEvent(
                "规则库管理",
                String.format("删除ID号为【%s】的【%s】规则", oldFRule.getRuleId(), oldFRule.getVulnCategory()),
                String.format("删除ID号为【%s】的【%s】规则;\n", oldFRule.getRuleId(), oldFRule.getVulnCategory()));
        return ruleEditorMapper.delete(id,
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }
}
