/*
 * Manages scan policies for the current tenant. Reads go through the PolicyMapper as PolicyVo
 * views, passing the user's tenant id and admin flag so the mapper can scope results, while writes
 * create or update Strategy rows whose strategyId serves as the policy id. Category links live in
 * a separate table keyed by that id; they are written after the strategy row and deleted before
 * the policy row. The class-level transaction makes each public method commit or roll back its
 * strategy and category changes together.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.Policy;
import com.pritevel.codex.svs.entity.Strategy;
import com.pritevel.codex.svs.mapper.PolicyCategoryMapper;
import com.pritevel.codex.svs.mapper.PolicyMapper;
import com.pritevel.codex.svs.mapper.StrategyMapper;
import com.pritevel.codex.svs.pojo.PolicyRequest;
import com.pritevel.codex.svs.service.PolicyService;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.codex.svs.vo.PolicyCategoryVo;
import com.pritevel.codex.svs.vo.PolicyVo;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PolicyServiceImpl extends ServiceImpl<PolicyMapper, Policy>
    implements PolicyService {

    @Resource
    private PolicyCategoryMapper policyCategoryMapper;

    @Resource
    private StrategyMapper strategyMapper;

    @Resource
    private AuditLogger auditLogger;

    @Resource
    private TranslatorUtil translatorUtil;

    @Override
    public List<PolicyVo> findAll(String name) {
        return baseMapper.findAllByTenantId(name, SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public List<String> findLanguages() {
        return baseMapper.findLanguages(SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public List<PolicyCategoryVo> findAllCategory() {
        // Each category gets a display title built from category and sub-category and passed
        // through the translator; for category "A" and sub-category "B" the title is "A: B", while
        // a blank sub-category leaves just "A".
        List<PolicyCategoryVo> result = baseMapper.findAllCategory(SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        result.forEach(policyCategoryVo -> {
            String category = policyCategoryVo.getCategory();
            String subCategory = policyCategoryVo.getSubCategory();
            String title = category;
            if (StringUtils.isNotBlank(subCategory)) {
                title = title + ": " + subCategory;
            }
            policyCategoryVo.setTitle(translatorUtil.translate(title));
        });
        return result;
    }

    @Override
    public PolicyVo findById(Long id) {
        // The policy's category list is loaded separately from the main row; an unknown id is
        // reported as a bad request.
        PolicyVo policy = baseMapper.findById(id);
        if (policy == null) {
            throw new BadRequestException("找不到该策略信息");
        }
        policy.setPolicyCategories(policyCategoryMapper.findAllByPolicyId(policy.getId()));
        return policy;
    }

    @Override
    public PolicyVo findByName(String name) {
        return baseMapper.findByName(name, SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public Long add(PolicyRequest policyRequest) {
        Strategy strategy = new Strategy();
        strategy.setName(policyRequest.getName());
        strategy.setDescribe(policyRequest.getDescription());
        strategy.setTenantId(SecurityUtils.getCurrentUserTenantId());
        strategy.setCreateTime(new Date());
        strategy.setUpdateTime(new Date());
        strategy.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategy.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategyMapper.insert(strategy);
        if (policyRequest.getPolicyCategories() != null && !policyRequest.getPolicyCategories().isEmpty()) {
            // The new id is read from the entity after insert, so the insert must have filled in
            // strategyId; a null or empty category list inserts no category rows.
            policyCategoryMapper.insertBatch(strategy.getStrategyId().longValue(), policyRequest.getPolicyCategories());
        }
        return strategy.getStrategyId().longValue();
    }

    @Override
    public void edit(Long id, PolicyRequest policyRequest) {
        PolicyVo policy = baseMapper.findById(id);
        if (policy == null) {
            throw new BadRequestException("找不到该策略信息");
        }
        Strategy strategy = new Strategy();
        // The tenant id is taken from the stored policy rather than from the user doing the edit.
        strategy.setStrategyId(policy.getId().intValue());
        strategy.setTenantId(policy.getTenantId());
        strategy.setName(policyRequest.getName());
        strategy.setDescribe(policyRequest.getDescription());
        strategy.setUpdateTime(new Date());
        strategy.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategyMapper.updateById(strategy);
        // Categories are replaced only when the request carries a non-empty list; a null or empty
        // list leaves the existing links untouched.
        if (policyRequest.getPolicyCategories() != null && !policyRequest.getPolicyCategories().isEmpty()) {
            policyCategoryMapper.deleteByPolicyId(id);
            policyCategoryMapper.insertBatch(strategy.getStrategyId().longValue(), policyRequest.getPolicyCategories());
        }
    }

    @Override
    public void copy(Long id) {
        PolicyVo policy = baseMapper.findById(id);
        if (policy == null) {
            throw new BadRequestException("找不到该策略信息");
        }
        auditLogger.logCreateEvent("策略管理", String.format("复制【%s】策略", policy.getName()),
            String.format("复制【%s】策略;\n", policy.getName()));

        Strategy strategy = new Strategy();
        strategy.setName(policy.getName());
        strategy.setDescribe(policy.getDescription());
        // The copy belongs to the current user's tenant, not necessarily the source's, and is
        // credited to the current login.
        strategy.setTenantId(SecurityUtils.getCurrentUserTenantId());
        strategy.setCreateTime(new Date());
        strategy.setUpdateTime(new Date());
        strategy.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategy.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

        // The default copy name is the source name plus "_copy", kept when the tenant-scoped name
        // list is null or empty; otherwise transitionName searches for a free name starting from
        // the source name.
        strategy.setName(policy.getName() + "_copy");
        List<String> names = baseMapper.findNames(SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (names != null && !names.isEmpty()) {
            transitionName(strategy, policy.getName(), names);
        }
        strategyMapper.insert(strategy);
        // Category links are read from the source policy and re-inserted under the new strategy
        // id.
        List<PolicyCategoryVo> policyCategoryVos = policyCategoryMapper.findAllByPolicyId(policy.getId());
        if (policyCategoryVos != null && !policyCategoryVos.isEmpty()) {
            policyCategoryMapper.insertBatch(strategy.getStrategyId().longValue(), policyCategoryVos);
        }
    }

    /**
     * Appends "_copy" until the name is not in the list, one recursion per collision; with "P" and
     * "P_copy" taken, starting from "P" it tries "P", then "P_copy", and settles on "P_copy_copy".
     */
    private void transitionName(Strategy strategy, String name, List<String> strategies) {
        if (strategies != null && strategies.contains(name)) {
            transitionName(strategy, name + "_copy", strategies);
        } else {
            strategy.setName(name);
        }
    }

    @Override
    public void delete(Long id) {
        // Category links are removed before the policy row; both run in the class transaction, so
        // a runtime failure in either rolls back both.
        policyCategoryMapper.deleteByPolicyId(id);
        baseMapper.deleteById(id);
    }

    @Override
    public void batchDelete(List<Long> ids) {
        // Same order as delete, applied to every id in the list in one call each.
        policyCategoryMapper.deleteByPolicyIds(ids);
        baseMapper.deleteBatchIds(ids);
    }
}
