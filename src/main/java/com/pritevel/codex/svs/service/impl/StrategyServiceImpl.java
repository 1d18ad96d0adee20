/*
 * Manages scan strategies and the vulnerability categories attached to them. It reads and writes
 * through StrategyMapper and records create, update and delete events through AuditLogger. Every
 * mapper query is scoped by the current user's tenant id and by whether that user holds
 * ROLE_ADMIN, both read from SecurityUtils at call time. ruleExhibit and findCategoryByStrategyId
 * are the shared lookup for viewing, copying, deleting and editing. Both copy and
 * policyModification finish by writing through addStrategy, which inserts the strategy row and
 * then one category row per entry.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Strategy;
import com.pritevel.codex.svs.entity.StrategyVulnCategory;
import com.pritevel.codex.svs.mapper.StrategyMapper;
import com.pritevel.codex.svs.service.StrategyService;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StrategyServiceImpl implements StrategyService {

    @Autowired
    private StrategyMapper strategyMapper;

    @Resource
    private AuditLogger auditLogger;

    @Override
    public List<Map<String, Object>> findAll() {
        // Rows come back as column maps; the tenant id and admin flag are handed to the mapper,
        // which decides how they narrow the result.
        return strategyMapper.findAll(
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public IPage<Map<String, Object>> exhibit(Integer page, Integer pageSize, String text) {
        // page and pageSize go straight into a MyBatis-Plus Page that carries the paging into the
        // mapper query; text is passed unchanged as the search term.
        IPage<Map<String, Object>> strategyPage = new Page<>(page, pageSize);
        return strategyMapper.soTheStrategy(
            strategyPage,
            text,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public Strategy ruleExhibit(Integer strategyId) {
        // Loads the strategy first and then attaches its category rows in a second query; when the
        // first lookup finds nothing for this tenant and role, null is returned and no category
        // query is made.
        Strategy strategy = strategyMapper.ruleExhibit(
            strategyId,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
        if (strategy != null) {
            strategy.setVulnCategory(
                strategyMapper.findCategoryByStrategyId(
                    strategyId,
                    SecurityUtils.getCurrentUserTenantId(),
                    SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                )
            );
        }
        return strategy;
    }

    @Override
    public Strategy addStrategy(Strategy strategy, Boolean isInsert) {
        // Tenant, both timestamps and both logins are set from the current user on every call,
        // overwriting what the caller supplied, so copy and policyModification get fresh values
        // here too.
        strategy.setTenantId(SecurityUtils.getCurrentUserTenantId());
        strategy.setCreateTime(new Date());
        strategy.setUpdateTime(new Date());
        strategy.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategy.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        strategyMapper.insert(strategy);
        // Category rows are written after the strategy insert so each can be given
        // strategy.getStrategyId(); a null or empty list writes no category rows, and each row's
        // tenant id is replaced with the current user's.
        List<StrategyVulnCategory> vulnCategory = strategy.getVulnCategory();
        if (vulnCategory != null && vulnCategory.size() > 0) {
            for (StrategyVulnCategory strategyVulnCategory : vulnCategory) {
                strategyVulnCategory.setStId(strategy.getStrategyId());
                strategyVulnCategory.setTenantId(SecurityUtils.getCurrentUserTenantId());
                strategyMapper.addStrategyVulnerabilityType(strategyVulnCategory);
            }
        }
        // isInsert is unboxed, so it must not be null; copy and policyModification pass false, so
        // only a direct creation logs a create event, after the rows are written.
        if (isInsert) {
            auditLogger.logCreateEvent("策略管理", String.format("新建【%s】策略", strategy.getName()),
                String.format("新建【%s】策略;\n", strategy.getName()));
        }
        return strategy;
    }

    @Override
    public Integer batchDelete(Integer[] strategyIds) {
        // The audit entry is written before the delete and records the number of ids requested,
        // not the count the mapper reports; that mapper count is what is returned.
        auditLogger.logDeleteEvent(
            "策略管理",
            String.format("批量删除【%s】个策略", strategyIds.length),
            String.format("批量删除【%s】个策略;\n", strategyIds.length)
        );
        return strategyMapper.batchDelete(
            strategyIds,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public List<Map<String, Object>> showFlaws(String vulnCategorySrt) {
        // vulnCategorySrt is passed to the mapper unchanged, together with the tenant and role
        // scope.
        return strategyMapper.showFlaws(
            vulnCategorySrt,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public Integer deleteStrategy(Integer id) {
        // The strategy is looked up first, so a missing or out-of-scope id returns 0 without
        // logging, and so its name is available for the audit message.
        Strategy strategy = strategyMapper.ruleExhibit(
            id,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
        if (strategy == null) {
            return 0;
        }
        auditLogger.logDeleteEvent("策略管理", String.format("删除【%s】策略", strategy.getName()),
            String.format("删除【%s】策略;\n", strategy.getName()));
        // The strategy row is deleted before its category rows; 1 is returned whenever the lookup
        // succeeded, whatever the two deletes report.
        strategyMapper.deleteStrategy(
            id,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
        strategyMapper.deleteCategoryById(
            id,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
        return 1;
    }

    /**
     * Appends "_copy" recursively until the name is absent from strategies, then stores it.
     * Example: "A_copy" with strategies ["A_copy", "A_copy_copy"] becomes "A_copy_copy_copy". A
     * null list keeps the name as given.
     */
    private void transitionName(Strategy strategy, String name, List<String> strategies) {
        if (strategies != null && strategies.contains(name)) {
            transitionName(strategy, name + "_copy", strategies);
        } else {
            strategy.setName(name);
        }
    }

    @Override
    public Integer copy(Integer strategyId) {
        try {
            // Reads the source strategy and its categories with the same two lookups as
            // ruleExhibit; an id not visible to this tenant and role returns 0 before anything is
            // logged.
            Strategy strategy = strategyMapper.ruleExhibit(
                strategyId,
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
            );
            if (strategy == null) {
                return 0;
            }
            strategy.setVulnCategory(
                strategyMapper.findCategoryByStrategyId(
                    strategyId,
                    SecurityUtils.getCurrentUserTenantId(),
                    SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                )
            );
            // The create event is logged under the source name before any field is changed.
            auditLogger.logCreateEvent("策略管理", String.format("复制【%s】策略", strategy.getName()),
                String.format("复制【%s】策略;\n", strategy.getName()));
            strategy.setCreateTime(new Date());
            strategy.setUpdateTime(new Date());
            strategy.setTenantId(SecurityUtils.getCurrentUserTenantId());
            strategy.setCreateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            strategy.setUpdateLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            // Clearing the id makes addStrategy insert a new row instead of carrying over the
            // source id.
            strategy.setStrategyId(null);
            // The suffix is always added once; the name list only decides whether more are needed,
            // so with no existing names a copy of "A" is named "A_copy".
            strategy.setName(strategy.getName() + "_copy");
            List<String> names = strategyMapper.findNames(
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
            );
            if (names != null && !names.isEmpty()) {
                transitionName(strategy, strategy.getName(), names);
            }
            // Passing false avoids a second create event, since the copy event was already logged;
            // the copied category entries are inserted again under the new strategy id.
            addStrategy(strategy, false);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<Map<String, Object>> personalDisplay(String vulnCategoryStr) {
        return strategyMapper.personalDisplay(
            vulnCategoryStr,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public Strategy findByName(String name) {
        return strategyMapper.findByName(
            name,
            SecurityUtils.getCurrentUserTenantId(),
            SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
        );
    }

    @Override
    public Integer policyModification(Strategy strategy) {
        try {
            // The stored version is loaded so the audit text can compare old and new values; an id
            // with nothing visible returns 0 and nothing is written.
            Strategy oldStrategy = strategyMapper.ruleExhibit(
                strategy.getStrategyId(),
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
            );
            if (oldStrategy == null) {
                return 0;
            }
            // sb collects one line per detected change and becomes the detail of the single update
            // event logged at the end.
            StringBuilder sb = new StringBuilder();
            // 修改名称
            if (oldStrategy.getName() != null && !oldStrategy.getName().equalsIgnoreCase(strategy.getName())) {
                // The name comparison ignores case and runs only when the stored name is non-null,
                // so a change of letter case alone adds no line.
                sb.append("修改【")
                    .append(oldStrategy.getName())
                    .append("】策略的策略名称，把【")
                    .append(oldStrategy.getName())
                    .append("】")
                    .append("修改为【")
                    .append(strategy.getName())
                    .append("】;\n");
            }
            // 修改策略描述
            if (
                (
                    oldStrategy.getDescribe() != null &&
                    !oldStrategy.getDescribe().equalsIgnoreCase(strategy.getDescribe())
                ) || (
                    strategy.getDescribe() != null &&
                    !strategy.getDescribe().equalsIgnoreCase(oldStrategy.getDescribe())
                )
            ) {
                // The description is checked from both sides, so a change from null to text or
                // from text to null is recorded; both null, or equal ignoring case, adds nothing.
                sb.append("修改【")
                    .append(oldStrategy.getName())
                    .append("】策略的策略描述，把【")
                    .append(oldStrategy.getDescribe())
                    .append("】")
                    .append("修改为【")
                    .append(strategy.getDescribe())
                    .append("】;\n");
            }
            // 检查规则类别
            List<StrategyVulnCategory> oldVulnCategorys = strategyMapper.findCategoryByStrategyId(
                oldStrategy.getStrategyId(),
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
            );
            // Three cases follow: no categories before and some now logs every new entry as
            // checked; some before and none now logs every old entry as unchecked; otherwise the
            // two lists are compared by category value.
            List<StrategyVulnCategory> newVulnCategorys = strategy.getVulnCategory();
            if (
                (oldVulnCategorys == null || oldVulnCategorys.isEmpty()) && (newVulnCategorys != null && !newVulnCategorys.isEmpty())
            ) {
                newVulnCategorys.forEach(o ->
                    sb
                        .append("修改【")
                        .append(oldStrategy.getName())
                        .append("】策略的检查规则类别，勾选了【")
                        .append(o.getVulnCategory())
                        .append("】规则;\n")
                );
            } else {
                if (oldVulnCategorys != null && !oldVulnCategorys.isEmpty() && (newVulnCategorys == null || newVulnCategorys.isEmpty())) {
                    oldVulnCategorys.forEach(o ->
                        sb
                            .append("修改【")
                            .append(oldStrategy.getName())
                            .append("】策略的检查规则类别，取消了对【")
                            .append(o.getVulnCategory())
                            .append("】规则的勾选;\n")
                    );
                } else {
                    // A non-empty old list here means the new list is also non-null and non-empty,
                    // since the previous branch took the empty case. Example: old [A, B] and new
                    // [B, C] log A as unchecked and C as checked. When both lists are empty
                    // nothing is logged.
                    if (oldVulnCategorys != null && !oldVulnCategorys.isEmpty()) {
                        List<String> olds = oldVulnCategorys
                            .stream()
                            .map(StrategyVulnCategory::getVulnCategory)
                            .collect(Collectors.toList());
                        List<String> news = newVulnCategorys
                            .stream()
                            .map(StrategyVulnCategory::getVulnCategory)
                            .collect(Collectors.toList());
                        // Matching uses List.contains, so order does not matter and a repeated
                        // value is logged once per occurrence.
                        List<String> reduceDelete = olds
                            .stream()
                            .filter(o -> !news.contains(o))
                            .collect(Collectors.toList());
                        if (!reduceDelete.isEmpty()) {
                            reduceDelete.forEach(o ->
                                sb
                                    .append("修改【")
                                    .append(oldStrategy.getName())
                                    .append("】策略的检查规则类别，取消了对【")
                                    .append(o)
                                    .append("】规则的勾选;\n")
                            );
                        }
                        List<String> reduceInsert = news
                            .stream()
                            .filter(o -> !olds.contains(o))
                            .collect(Collectors.toList());
                        if (!reduceInsert.isEmpty()) {
                            reduceInsert.forEach(o ->
                                sb
                                    .append("修改【")
                                    .append(oldStrategy.getName())
                                    .append("】策略的检查规则类别，勾选了【")
                                    .append(o)
                                    .append("】规则;\n")
                            );
                        }
                    }
                }
            }
            // Only the update time and login are set here; addStrategy below sets the tenant, both
            // timestamps and both logins again.
            strategy.setUpdateTime(new Date());
            strategy.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
            // This mapper call runs before addStrategy writes the strategy and its categories
            // again from the submitted object, with false so that no create event is logged.
            strategyMapper.policyModification(
                strategy.getStrategyId(),
                SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
            );
            addStrategy(strategy, false);
            // The update event is logged only after the writes, titled with the old name and
            // carrying all collected change lines, which may be empty.
            auditLogger.logUpdateEvent(
                "策略管理",
                String.format("修改【%s】策略", oldStrategy.getName()),
                sb.toString()
            );
            return 1;
        } catch (Exception e) {
            // Any exception returns 0 after its stack trace is printed.
            e.printStackTrace();
            return 0;
        }
    }
}
