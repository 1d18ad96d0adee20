/*
 * Manages quota records and the condition rows attached to them: creating, soft-deleting, editing,
 * copying and querying. Each operation reads the caller's tenant id and whether they hold
 * ROLE_ADMIN from SecurityUtils, and either passes both to the mapper queries or checks them
 * against the record's tenant before writing. Conditions live in a separate table keyed by quota
 * id: add and copy batch-insert them, and edit deletes them and writes the requested set back.
 * Each write that passes its checks also sends a descriptive event to the audit logger.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.Quota;
import com.pritevel.codex.svs.entity.QuotaCondition;
import com.pritevel.codex.svs.mapper.QuotaConditionMapper;
import com.pritevel.codex.svs.mapper.QuotaMapper;
import com.pritevel.codex.svs.pojo.QuotaConditionInfo;
import com.pritevel.codex.svs.pojo.QuotaConditionRequest;
import com.pritevel.codex.svs.pojo.QuotaRequest;
import com.pritevel.codex.svs.service.QuotaService;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.ArrayList;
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
public class QuotaServiceImpl extends ServiceImpl<QuotaMapper, Quota> implements QuotaService {

    /**
     * Condition rows are looked up, deleted and inserted by their quota id through this mapper.
     */
    @Resource
    private QuotaConditionMapper quotaConditionMapper;
    @Resource
    private AuditLogger auditLogger;
    /**
     * Only findById uses this, to fill each condition's title from its category.
     */
    @Autowired
    private TranslatorUtil translatorUtil;

    @Override
    public Quota findByName(String name) {
        // Tenant id and the admin flag are passed through so the mapper query decides which
        // tenants' rows the caller may see.
        return baseMapper.findByName(name, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }
    @Override
    public int add(QuotaRequest quotaRequest) {
        Quota quota = new Quota();
        BeanUtil.copyProperties(quotaRequest, quota);
        // The tenant comes from the caller, never from the request, and a new quota starts enabled
        // (1).
        quota.setTenantId(SecurityUtils.getCurrentUserTenantId());
        quota.setEnable((byte)1);
        quota.setCreateTime(new Date());
        quota.setUpdateTime(new Date());
        quota.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        quota.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());

        // The create event is logged before the insert runs, so it does not depend on the row
        // count returned.
        auditLogger.logCreateEvent(
                "指标红线管理",
                String.format("新建【%s】指标红线", quota.getName()),
                String.format("新建【%s】指标红线;\n", quota.getName())
        );
        // The condition rows below read quota.getId() after this call, so they depend on the
        // insert filling in the generated key.
        int row = baseMapper.insert(quota);

        // Conditions are written only when the quota row was inserted and the request carries at
        // least one condition; a null or empty list skips this block.
        if (row > 0 && quotaRequest.getConditionRequests() != null
                && !quotaRequest.getConditionRequests().isEmpty()) {
            List<QuotaCondition> conditions = new ArrayList<>();
            quotaRequest.getConditionRequests().forEach(o -> {
                QuotaCondition quotaCondition = new QuotaCondition();
                BeanUtil.copyProperties(o, quotaCondition);
                quotaCondition.setQuotaId(quota.getId());
                conditions.add(quotaCondition);
            });
            if (!conditions.isEmpty()) {
                quotaConditionMapper.batchInsert(conditions);
            }
        }

        // The result counts only the quota row, not the conditions.
        return row;
    }

    @Override
    public int del(Integer id) {
        Quota quota = this.getById(id);
        // Returns 0 for a missing record or a caller outside its tenant. Admins pass both checks.
        // A non-admin with no tenant may only touch quotas with no tenant. A non-admin with a
        // tenant must match the record's tenant ignoring case, e.g. "A" matches "a".
        if (quota == null
                || ((SecurityUtils.getCurrentUserTenantId() == null // 无租户的非管理员不能操作租户数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && quota.getTenantId() != null))
                || (SecurityUtils.getCurrentUserTenantId() != null // 非管理员不能操作其他租户的数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(quota.getTenantId()))
        ) {
            return 0;
        }
        // Soft delete: the row stays with enable set to 0, and its condition rows are left
        // untouched.
        quota.setEnable((byte)0);
        quota.setUpdateTime(new Date());
        quota.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        auditLogger.logDeleteEvent(
                "指标红线管理",
                String.format("删除【%s】指标红线", quota.getName()),
                String.format("删除【%s】指标红线;\n", quota.getName())
        );
        return this.updateById(quota) ? 1 : 0;
    }

    @Override
    public int edit(QuotaRequest quotaRequest) {
        Quota oldQuota = baseMapper.selectById(quotaRequest.getId());
        // Same tenant and admin check as del, applied to the stored record before anything is
        // written.
        if (oldQuota == null
                || ((SecurityUtils.getCurrentUserTenantId() == null // 无租户的非管理员不能操作租户数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && oldQuota.getTenantId() != null))
                || (SecurityUtils.getCurrentUserTenantId() != null // 非管理员不能操作其他租户的数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(oldQuota.getTenantId()))
        ) {
            return 0;
        }
        // Collects one audit line per detected change; it may stay empty if nothing below matches.
        StringBuilder sb = new StringBuilder();
        // Compared ignoring case, so renaming "Abc" to "ABC" is saved but not logged; a stored
        // null name skips the log line.
        if (oldQuota.getName() != null && !oldQuota.getName().equalsIgnoreCase(quotaRequest.getName())) {
            sb.append("修改【").append(oldQuota.getName()).append("】指标红线的指标红线名称，把【")
                    .append(oldQuota.getName()).append("】修改为【").append(quotaRequest.getName()).append("】;\n");
        }
        Quota quota = new Quota();
        // These four properties are skipped so request values for tenant, enable flag and creation
        // fields never reach the update.
        BeanUtil.copyProperties(quotaRequest, quota, "tenantId", "enable", "createTime", "createLogin");
        quota.setUpdateTime(new Date());
        quota.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
        boolean row = this.updateById(quota);
        if (row) {
            // The old conditions are used only to describe the change for the audit log; storage
            // is rewritten below regardless of which branch runs.
            List<QuotaCondition> oldConditions = quotaConditionMapper.findConditionByQuotaId(oldQuota.getId());
            // Three cases: none before and some now logs each new condition; some before and none
            // now logs each removed one; both non-empty logs the differences. Both empty logs
            // nothing.
            if ((oldConditions == null || oldConditions.isEmpty())
                && quotaRequest.getConditionRequests() != null && !quotaRequest.getConditionRequests().isEmpty()) {
                quotaRequest.getConditionRequests().forEach(o -> {
                    sb.append("修改【").append(oldQuota.getName()).append("】指标红线的指标红线条件，新建【").append(o.getCategoryName()).append("】【");
                    // Condition codes 1 to 4 become the less-than, greater-than, equal and
                    // not-equal labels; any other code adds no label between the brackets.
                    switch (o.getCondition()) {
                        case 1:
                            sb.append("小于");
                            break;
                        case 2:
                            sb.append("大于");
                            break;
                        case 3:
                            sb.append("相等");
                            break;
                        case 4:
                            sb.append("不相等");
                            break;
                        default:
                            break;
                    }
                    sb.append("】【").append(o.getWarning()).append("】的条件;\n");
                });
            } else if ((oldConditions != null && !oldConditions.isEmpty())
                    && (quotaRequest.getConditionRequests() == null || quotaRequest.getConditionRequests().isEmpty())) {
                oldConditions.forEach(o -> {
                    sb.append("修改【").append(oldQuota.getName()).append("】指标红线的指标红线条件，删除【").append(o.getCategoryName()).append("】【");
                    switch (o.getCondition()) {
                        case 1:
                            sb.append("小于");
                            break;
                        case 2:
                            sb.append("大于");
                            break;
                        case 3:
                            sb.append("相等");
                            break;
                        case 4:
                            sb.append("不相等");
                            break;
                        default:
                            break;
                    }
                    sb.append("】【").append(o.getWarning()).append("】的条件;\n");
                });
            } else if (oldConditions != null && !oldConditions.isEmpty()
                    && quotaRequest.getConditionRequests() != null && !quotaRequest.getConditionRequests().isEmpty()) {
                quotaRequest.getConditionRequests().forEach(o -> {
                    // Id, creator and creator time are cleared on the request items before the
                    // equality comparisons below. These cleared values are then also what gets
                    // copied into the reinserted rows.
                    o.setId(null);
                    o.setCreator(null);
                    o.setCreatorTimes(null);
                });
                // Old conditions that equals() finds nowhere in the request list are reported as
                // deleted.
                List<QuotaCondition> reduceDelete = oldConditions.stream().filter(o -> !quotaRequest.getConditionRequests().contains(o)).collect(Collectors.toList());
                if (!reduceDelete.isEmpty()) {
                    reduceDelete.forEach(o -> {
                        sb.append("修改【").append(oldQuota.getName()).append("】指标红线的指标红线条件，删除【").append(o.getCategoryName()).append("】【");
                        switch (o.getCondition()) {
                            case 1:
                                sb.append("小于");
                                break;
                            case 2:
                                sb.append("大于");
                                break;
                            case 3:
                                sb.append("相等");
                                break;
                            case 4:
                                sb.append("不相等");
                                break;
                            default:
                                break;
                        }
                        sb.append("】【").append(o.getWarning()).append("】的条件;\n");
                    });
                }
                // Request conditions that equals() finds nowhere among the old ones are reported
                // as added.
                List<QuotaConditionRequest> reduceInsert = quotaRequest.getConditionRequests().stream().filter(o -> !oldConditions.contains(o)).collect(Collectors.toList());
                if (!reduceInsert.isEmpty()) {
                    reduceInsert.forEach(o -> {
                        sb.append("修改【").append(oldQuota.getName()).append("】指标红线的指标红线条件，新建【").append(o.getCategoryName()).append("】【");
                        switch (o.getCondition()) {
                            case 1:
                                sb.append("小于");
                                break;
                            case 2:
                                sb.append("大于");
                                break;
                            case 3:
                                sb.append("相等");
                                break;
                            case 4:
                                sb.append("不相等");
                                break;
                            default:
                                break;
                        }
                        sb.append("】【").append(o.getWarning()).append("】的条件;\n");
                    });
                }
            }
            // Logged only after updateById succeeded, with whatever description was built.
            auditLogger.logUpdateEvent(
                    "指标红线管理",
                    String.format("修改【%s】指标红线", oldQuota.getName()),
                    sb.toString()
            );
            // All existing conditions are removed first. An empty or null request list therefore
            // leaves the quota with no conditions.
            quotaConditionMapper.deleteByQuotaId(quota.getId());
            if (quotaRequest.getConditionRequests() != null && !quotaRequest.getConditionRequests().isEmpty()) {
                List<QuotaCondition> quotaConditions = new ArrayList<>();

                for (QuotaConditionRequest conditionRequest : quotaRequest.getConditionRequests()) {
                    QuotaCondition quotaCondition = new QuotaCondition();
                    BeanUtil.copyProperties(conditionRequest, quotaCondition);
                    quotaCondition.setQuotaId(quota.getId());
                    quotaConditions.add(quotaCondition);
                }
                quotaConditionMapper.batchInsert(quotaConditions);
                // Both paths report 1, so the caller cannot tell whether conditions were written.
                return 1;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public Map<String, Object> findById(Integer id) {
        // Returns null when the scoped query finds nothing, which covers both a missing id and a
        // record in another tenant.
        Map<String, Object> data = baseMapper.findById(id, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        if (data == null || data.isEmpty()) {
            return null;
        }
        // The conditions query takes only the id; it is reached only after the tenant-scoped
        // lookup found the record.
        List<QuotaCondition> quotaCondition = this.quotaConditionMapper.findConditionByQuotaId(id);
        List<QuotaConditionInfo> conditions = quotaCondition.stream().map(item -> {
            QuotaConditionInfo info = new QuotaConditionInfo();
            info.setId(item.getId());
            info.setTenantId(item.getTenantId());
            info.setQuotaId(item.getQuotaId());
            info.setCategory(item.getCategory());
            info.setSeverity(item.getSeverity());
            info.setCondition(item.getCondition());
            info.setWarning(item.getWarning());
            info.setError(item.getError());
            info.setCreateTime(item.getCreateTime());
            info.setUpdateTime(item.getUpdateTime());
            info.setCreateLogin(item.getCreateLogin());
            info.setUpdateLogin(item.getUpdateLogin());
            info.setEnable(item.getEnable());
            info.setCreator(item.getCreator());
            info.setCreatorTimes(item.getCreatorTimes());
            info.setCategoryName(item.getCategoryName());
            // The title is the translated category; the other fields are copied one by one from
            // the entity.
            info.setTitle(translatorUtil.translate(info.getCategory()));
            return info;
        }).collect(Collectors.toList());
        // The condition list is added to the same map under the "conditions" key.
        data.put("conditions", conditions);
        return data;
    }

    @Override
    public PageResult<Map<String, Object>> findPage(QuotaRequest quotaRequest, Integer pageNo, Integer pageSize) {
        // The mapper receives the Page so the MyBatis-Plus pagination interceptor can limit the
        // rows and fill in the total. The returned list is then set as the page's records.
        Page<Map<String, Object>> page = new Page<>(pageNo,pageSize);
        List<Map<String, Object>> list = baseMapper.findByParams(page, quotaRequest, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        page.setRecords(list);
        return PageResultFactory.createPageResult(page);
    }

    @Override
    public List<Quota> findAll(QuotaRequest quotaRequest) {
        // Unpaged variant of the same tenant-scoped search.
        return baseMapper.findAll(quotaRequest, SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    // 名称已存在时不断追加 "_copy"，直到不重名
    private void transitionName(Quota quota, String name, List<String> quotas) {
        // Recurses until the name is free. For example, with "x_copy" and "x_copy_copy" taken,
        // "x_copy" becomes "x_copy_copy_copy".
        if(quotas != null && quotas.contains(name)){
            this.transitionName(quota, name+"_copy", quotas);
        } else {
            quota.setName(name);
        }
    }

    @Override
    public Integer copy(Integer id) {
        Quota quota = baseMapper.selectById(id);
        // Same tenant and admin check as del and edit, applied to the source record.
        if (quota == null
                || ((SecurityUtils.getCurrentUserTenantId() == null // 无租户的非管理员不能操作租户数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && quota.getTenantId() != null))
                || (SecurityUtils.getCurrentUserTenantId() != null // 非管理员不能操作其他租户的数据
                    && !SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                    && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(quota.getTenantId()))
        ) {
            return 0;
        }
        // Like add, the event is logged before the insert.
        auditLogger.logCreateEvent(
                "指标红线管理",
                String.format("复制【%s】指标红线", quota.getName()),
                String.format("复制【%s】指标红线;\n", quota.getName())
        );
        // The source id is kept because the id is cleared next and is needed to fetch the source's
        // conditions.
        int oldId = quota.getId();
        quota.setId(null);
        // The copy belongs to the caller's tenant, not the source's. An admin copying another
        // tenant's quota places it in the admin's own tenant, which may be null.
        quota.setTenantId(SecurityUtils.getCurrentUserTenantId());
        // One suffix is always added, so "Speed" becomes "Speed_copy". If that name is taken,
        // transitionName keeps appending, e.g. to "Speed_copy_copy".
        quota.setName(quota.getName()+"_copy");
        List<String> names = baseMapper.findNames(SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        // With no names returned, the single-suffix name is used without checking.
        if (names != null && !names.isEmpty()) {
            this.transitionName(quota, quota.getName(), names);
        }
        // Enable flag, creation time and creation login are inserted as copied from the source.
        int row = baseMapper.insert(quota);
        if (row > 0) {
            // The source's condition rows are reused: their quotaId is repointed to the new quota
            // before the batch insert.
            List<QuotaCondition> conditions = quotaConditionMapper.findConditionByQuotaId(oldId);
            if (conditions == null || conditions.isEmpty()) {
                // A source without conditions still counts as a successful copy.
                return row;
            }
            conditions.forEach(s -> {
                s.setQuotaId(quota.getId());
            });
            quotaConditionMapper.batchInsert(conditions);
        }
        // 0 here means the quota insert wrote nothing, so no conditions were copied.
        return row;
    }
}
