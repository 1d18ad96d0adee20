/*
 * Manages tenant-scoped custom analysis rules stored through CodexRuleRepository. It creates,
 * edits, lists and deletes rules, imports a rule from an uploaded YAML file, and exports rules as
 * YAML or as one XML rule set. Every lookup by id, the delete and the XML export pass entities
 * through belongsToCurrentTenant, so one tenant rule governs them all. Entities become response
 * objects through the two cover methods, which also resolve the creator's full name via
 * UserService. Both export paths turn entities into the YAML rule model through
 * parseCodexRuleToRuleModel. A file upload calls saveRule and updateRule in sequence to insert or
 * update a rule by uid.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.io.IoUtil;

import com.pritevel.codex.svs.entity.CodexRule;
import com.pritevel.codex.svs.entity.QCodexRule;
import com.pritevel.codex.svs.pojo.RuleCreateParam;
import com.pritevel.codex.svs.pojo.RuleDetail;
import com.pritevel.codex.svs.pojo.RuleSaveParam;
import com.pritevel.codex.svs.pojo.RuleSearchParam;
import com.pritevel.codex.svs.pojo.RuleSimpleInfo;
import com.pritevel.codex.svs.repository.CodexRuleRepository;
import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.codex.svs.rule.exception.RuleTransformerException;
import com.pritevel.codex.svs.rule.xml.XmlRuleTransformer;
import com.pritevel.codex.svs.rule.yml.Descriptions;
import com.pritevel.codex.svs.rule.yml.Rule;
import com.pritevel.codex.svs.rule.yml.RuleSet;
import com.pritevel.codex.svs.rule.yml.YamlRuleTransporter;
import com.pritevel.codex.svs.rule.yml.definition.RuleDefinition;
import com.pritevel.codex.svs.service.CodexRuleService;
import com.pritevel.codex.svs.utils.PageUtil;
import com.pritevel.codex.svs.utils.QueryBuilder;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.common.error.ResourceNotFoundException;
import com.pritevel.nbx.uaa.service.UserService;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 功能: 自定义规则
 */
@Service
public class CodexRuleServiceImpl implements CodexRuleService {

    private static final Logger log = LoggerFactory.getLogger(CodexRuleServiceImpl.class);

    @Resource
    private CodexRuleRepository codexRuleRepository;
    @Resource
    private UserService userService;
    /**
     * Used only by listRule to build the filtered, paged QueryDSL query.
     */
    @Resource
    private JPAQueryFactory jpaQueryFactory;

    /**
     * Inserts a new rule holding only type, name, uid and tenant; every other field is filled
     * later by updateRule, as saveRule(MultipartFile) does right after calling this.
     */
    @Override
    public RuleDetail saveRule(RuleCreateParam param) {
        CodexRule rule = new CodexRule();
        rule.setType(param.getType());
        rule.setName(param.getName());
        String uid = param.getUid();
        // Checked before save, so a blank uid leaves nothing persisted; the uid is also the key
        // saveRule(MultipartFile) uses to find an existing rule.
        if( StringUtils.isBlank(uid) ){
            throw new BadRequestException("uid不能为空");
        }
        rule.setUid(uid);
        // 租户ID
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        // With no tenant in the security context tenantId stays unset, and such a rule passes
        // belongsToCurrentTenant only for users who also have no tenant.
        if( StringUtils.isNotBlank(tenantId) ){
            rule.setTenantId(tenantId);
        }
        // New rules start DISABLED, which keeps them out of getRuleDefinitionsWithXml until an
        // update sets another status.
        rule.setStatus(RuleStatus.DISABLED);
        codexRuleRepository.save(rule);

        return coverToRuleDetail(rule);
    }

    /**
     * Loads the rule, treating a rule of another tenant the same as a missing one
     * (ResourceNotFoundException), then overwrites every editable field from param. Each setter is
     * called unconditionally, so a null in param clears the stored value rather than keeping it;
     * type, uid and tenant are never changed here.
     */
    @Override
    public RuleDetail updateRule(String id, RuleSaveParam param) {
        CodexRule rule = codexRuleRepository.findById(id)
                .filter(CodexRuleServiceImpl::belongsToCurrentTenant)
                .orElseThrow(() -> new ResourceNotFoundException("规则不存在"));

        rule.setName(param.getName());
        rule.setDomain(param.getDomain());
        rule.setGroup(param.getGroup());
        rule.setSubgroup(param.getSubgroup());
        rule.setSeverity(param.getSeverity());
        rule.setAccuracy(param.getAccuracy());
        rule.setImpact(param.getImpact());
        rule.setProbability(param.getProbability());
        rule.setLanguage(param.getLanguage());
        rule.setSpecification(param.getSpecification());
        rule.setLabel(param.getLabel());
        rule.setOverview(param.getOverview());
        rule.setDetail(param.getDetail());
        rule.setRemediation(param.getRemediation());
        rule.setDefinition(param.getDefinition());
        rule.setStatus(param.getStatus());
        codexRuleRepository.save(rule);

        return coverToRuleDetail(rule);
    }

    /**
     * Builds the full response view; the creator id is copied as is and, when not blank, resolved
     * to a full name with one UserService lookup, leaving creatorName unset for an unknown user.
     */
    private RuleDetail coverToRuleDetail(CodexRule rule){
        RuleDetail ruleDetail = new RuleDetail();
        ruleDetail.setId(rule.getId());
        ruleDetail.setUid(rule.getUid());
        ruleDetail.setType(rule.getType());
        String creator = rule.getCreator();
        ruleDetail.setCreator(creator);
        if( StringUtils.isNotBlank(creator) ){
            userService
                    .findById(creator)
                    .ifPresent(user -> ruleDetail.setCreatorName(user.getFullName()));
        }
        ruleDetail.setDomain(rule.getDomain());
        ruleDetail.setGroup(rule.getGroup());
        ruleDetail.setSubgroup(rule.getSubgroup());
        ruleDetail.setLanguage(rule.getLanguage());
        ruleDetail.setSeverity(rule.getSeverity());
        ruleDetail.setAccuracy(rule.getAccuracy());
        ruleDetail.setImpact(rule.getImpact());
        ruleDetail.setProbability(rule.getProbability());
        ruleDetail.setSpecification(rule.getSpecification());
        ruleDetail.setLabel(rule.getLabel());
        ruleDetail.setOverview(rule.getOverview());
        ruleDetail.setDetail(rule.getDetail());
        ruleDetail.setRemediation(rule.getRemediation());
        ruleDetail.setDefinition(rule.getDefinition());
        ruleDetail.setCreateTime(rule.getCreateTime());
        ruleDetail.setUpdateTime(rule.getUpdateTime());
        ruleDetail.setRefId(rule.getRefId());
        ruleDetail.setStatus(rule.getStatus());

        return ruleDetail;
    }

    /**
     * Pages through rules matching the optional filters: each eq or contains clause is added only
     * when its first argument is true, so a null type, status, domain, group or subgroup means no
     * restriction on that column. Keywords are matched as a substring of uid only. Results are
     * limited to the current tenant when the user has one; a user with no tenant sees rules of
     * every tenant, matching belongsToCurrentTenant.
     */
    @Override
    public Page<RuleSimpleInfo> listRule(RuleSearchParam param) {
        QCodexRule qCodexRule = QCodexRule.codexRule;

        String tenantId = SecurityUtils.getCurrentUserTenantId();

        Pageable pageable = PageUtil.initPageable(param);
        JPAQuery<CodexRule> jpaQuery = jpaQueryFactory.query()
                .select(qCodexRule)
                .from(qCodexRule)
                .where(
                        QueryBuilder
                                .builder()
                                .eq(Objects.nonNull(param.getType()), qCodexRule.type, param.getType())
                                .eq(Objects.nonNull(param.getStatus()), qCodexRule.status, param.getStatus())
                                .eq(Objects.nonNull(param.getDomain()), qCodexRule.domain, param.getDomain())
                                .eq(Objects.nonNull(param.getGroup()), qCodexRule.group, param.getGroup())
                                .eq(Objects.nonNull(param.getSubgroup()), qCodexRule.subgroup, param.getSubgroup())
                                // 按租户过滤
                                .eq( StringUtils.isNotBlank(tenantId), qCodexRule.tenantId, tenantId )
                                .contains(Objects.nonNull(param.getKeywords()), qCodexRule.uid, param.getKeywords())
                                .build()
                );

        Page<CodexRule> page = PageUtil.page(jpaQuery, pageable);

        return page.map(this::coverToRuleSimpleInfo);
    }

    /**
     * List-row view; like coverToRuleDetail it makes one UserService lookup per row that has a
     * creator, so a page of 20 rules can trigger up to 20 lookups.
     */
    private RuleSimpleInfo coverToRuleSimpleInfo(CodexRule codexRule){
        RuleSimpleInfo ruleSimpleInfo = new RuleSimpleInfo();
        ruleSimpleInfo.setId(codexRule.getId());
        ruleSimpleInfo.setUid(codexRule.getUid());
        ruleSimpleInfo.setType(codexRule.getType());
        ruleSimpleInfo.setDomain(codexRule.getDomain());
        ruleSimpleInfo.setImpact(codexRule.getImpact());
        ruleSimpleInfo.setGroup(codexRule.getGroup());
        ruleSimpleInfo.setSubgroup(codexRule.getSubgroup());
        ruleSimpleInfo.setSeverity(codexRule.getSeverity());
        ruleSimpleInfo.setAccuracy(codexRule.getAccuracy());
        ruleSimpleInfo.setProbability(codexRule.getProbability());
        ruleSimpleInfo.setCreateTime(codexRule.getCreateTime());
        ruleSimpleInfo.setUpdateTime(codexRule.getUpdateTime());
        ruleSimpleInfo.setRefId(codexRule.getRefId());
        ruleSimpleInfo.setStatus(codexRule.getStatus());
        ruleSimpleInfo.setCreator(codexRule.getCreator());
        ruleSimpleInfo.setLanguage(codexRule.getLanguage());
        if( StringUtils.isNotBlank(codexRule.getCreator()) ){
            userService
                    .findById(codexRule.getCreator())
                    .ifPresent(user -> ruleSimpleInfo.setCreatorName(user.getFullName()));
        }

        return ruleSimpleInfo;
    }

    /**
     * Exports the current tenant's usable rules as a single XML rule set wrapped in a one-element
     * list; the set's id, title, version and description are fixed values.
     */
    @Override
    public List<String> getRuleDefinitionsWithXml() {

        RuleSet ruleSet = new RuleSet();
        ruleSet.setId("CODEX-CUSTOM-RULE-SET");
        ruleSet.setTitle("CODEX Custom Rule Set");
        ruleSet.setStatus(RuleStatus.ENABLED);
        ruleSet.setVersion("1.0");
        ruleSet.setDescription("CODEX Custom Rule Set");

        // Rules of every tenant are loaded and filtered in memory: only ENABLED rules of the
        // current tenant with a non-blank definition are kept.
        List<CodexRule> rules = codexRuleRepository.findAll();


        List<Rule<RuleDefinition<?>>> ruleModelList = rules.stream()
                .filter( r -> r.getStatus() == RuleStatus.ENABLED )
                .filter(CodexRuleServiceImpl::belongsToCurrentTenant)
                .filter( r -> StringUtils.isNotBlank(r.getDefinition()) )
                .map(rule -> {
                    // A rule that cannot be converted is logged with its id and dropped, so one
                    // bad rule does not fail the whole export and the XML may hold fewer rules
                    // than were enabled.
                    try {
                        return parseCodexRuleToRuleModel(rule);
                    } catch (Exception e) {
                        log.warn("规则转换失败 跳过:{}", rule.getId(), e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        ruleSet.setRules(ruleModelList);

        return List.of(XmlRuleTransformer.toXml(ruleSet));
    }

    /**
     * Converts a stored rule into the YAML rule model. The definition text is parsed as YAML into
     * the class given by the rule's type, so a definition that does not fit its type fails here;
     * both callers catch Exception around this call.
     */
    private static Rule<RuleDefinition<?>> parseCodexRuleToRuleModel(CodexRule rule) {
        RuleType type = rule.getType();
        // A null type makes this line throw, which both callers treat as a conversion failure.
        Class<? extends RuleDefinition<?>> ruleClazz = type.getRuleClass();
        Rule<RuleDefinition<?>> ruleModel = new Rule<>();
        String definition = rule.getDefinition();
        RuleDefinition<?> ruleDefinition = YamlRuleTransporter.parseRuleDefinition(definition, ruleClazz);
        ruleModel.setDefinition(ruleDefinition);
        ruleModel.setUid(rule.getUid());
        ruleModel.setName(rule.getName());
        ruleModel.setType(rule.getType());
        ruleModel.setDomain(rule.getDomain());
        ruleModel.setGroup(rule.getGroup());
        ruleModel.setSubgroup(rule.getSubgroup());

        // Scores are converted to text only when present, so an unset score stays unset in the
        // model instead of becoming the string "null".
        Optional.ofNullable(rule.getSeverity()).map(Objects::toString).ifPresent(ruleModel::setSeverity);
        Optional.ofNullable(rule.getAccuracy()).map(Objects::toString).ifPresent(ruleModel::setAccuracy);
        Optional.ofNullable(rule.getImpact()).map(Objects::toString).ifPresent(ruleModel::setImpact);
        Optional.ofNullable(rule.getProbability()).map(Objects::toString).ifPresent(ruleModel::setProbability);

        Optional.ofNullable(rule.getLanguage()).ifPresent(ruleModel::setLanguage);
        ruleModel.setLabel(rule.getLabel());
        ruleModel.setSpecification(rule.getSpecification());

        Descriptions descriptions = new Descriptions();
        descriptions.setOverview(rule.getOverview());
        descriptions.setDetail(rule.getDetail());
        descriptions.setRemediation(rule.getRemediation());
        // A fixed description format version is written into every converted rule.
        descriptions.setFormatVersion("3.10");

        ruleModel.setDescriptions(descriptions);

        return ruleModel;
    }

    /**
     * Same tenant-aware lookup as updateRule: a rule of another tenant is reported as not found.
     */
    @Override
    public RuleDetail getRuleDetail(String id) {
        CodexRule rule = codexRuleRepository.findById(id)
                .filter(CodexRuleServiceImpl::belongsToCurrentTenant)
                .orElseThrow(() -> new ResourceNotFoundException("规则不存在"));

        return coverToRuleDetail(rule);
    }

    /**
     * Imports one rule from an uploaded YAML file, updating the current tenant's rule with the
     * same uid or creating a new one. The whole import runs in one transaction, and the imported
     * rule is set to ENABLED.
     */
    @Override
    @Transactional
    public RuleDetail saveRule(MultipartFile file) {
        if( Objects.isNull(file) || file.isEmpty() ){
            throw new BadRequestException("请上传文件");
        }

        try{
            InputStream inputStream = file.getInputStream();
            // The upload is read fully as UTF-8 text before parsing.
            String ruleScript = IoUtil.read(inputStream, StandardCharsets.UTF_8);

            Rule<RuleDefinition<?>> ruleDefinitionRule = YamlRuleTransporter.parseRule(ruleScript);

            RuleSaveParam param = new RuleSaveParam();
            param.setName(ruleDefinitionRule.getName());

            param.setDomain(ruleDefinitionRule.getDomain());
            param.setGroup(ruleDefinitionRule.getGroup());
            param.setSubgroup(ruleDefinitionRule.getSubgroup());

            // Scores arrive as text in the parsed model and become BigDecimal only when present,
            // e.g. "7.5" becomes 7.5.
            Optional.ofNullable(ruleDefinitionRule.getSeverity()).map(BigDecimal::new).ifPresent(param::setSeverity);
            Optional.ofNullable(ruleDefinitionRule.getAccuracy()).map(BigDecimal::new).ifPresent(param::setAccuracy);
            Optional.ofNullable(ruleDefinitionRule.getImpact()).map(BigDecimal::new).ifPresent(param::setImpact);
            Optional.ofNullable(ruleDefinitionRule.getProbability()).map(BigDecimal::new).ifPresent(param::setProbability);

            param.setLanguage(ruleDefinitionRule.getLanguage());
            param.setSpecification(ruleDefinitionRule.getSpecification());
            param.setLabel(ruleDefinitionRule.getLabel());

            Optional.ofNullable(ruleDefinitionRule.getDescriptions()).ifPresent( descriptions -> {
                param.setOverview(descriptions.getOverview());
                param.setDetail(descriptions.getDetail());
                param.setRemediation(descriptions.getRemediation());
            });

            // The definition is re-serialized from the parsed object rather than copied from the
            // file, so only the definition part is stored, as freshly written YAML.
            param.setDefinition(YamlRuleTransporter.toYaml(ruleDefinitionRule.getDefinition()));

            param.setStatus(RuleStatus.ENABLED);

            // Only a rule of the current tenant counts as existing, and if several match, the
            // first returned is updated. When none matches, saveRule(RuleCreateParam) inserts a
            // DISABLED stub, rejecting a blank uid. updateRule then fills the rule and enables it;
            // both steps run inside this method's transaction.
            String ruleUid = ruleDefinitionRule.getUid();
            // 如果已存在 uid 则更新， 否则新增
            String codexRuleId = codexRuleRepository
                    .findCodexRulesByUid(ruleUid).stream()
                    .filter(CodexRuleServiceImpl::belongsToCurrentTenant)
                    .findFirst()
                    .map(CodexRule::getId)
                    .orElseGet(() -> {
                        RuleCreateParam createParam = new RuleCreateParam();
                        createParam.setName(ruleDefinitionRule.getName());
                        createParam.setType(ruleDefinitionRule.getType());
                        createParam.setUid(ruleDefinitionRule.getUid());
                        return this.saveRule(createParam).getId();
                    });

            return this.updateRule(codexRuleId, param);

        }catch (IOException e){
            // A read failure is logged and reported as BadRequestException with a generic format
            // message.
            log.warn("文件解析异常:", e);
            throw new BadRequestException("文件解析异常,请检查文件格式");
        }catch (RuleTransformerException e){
            // For an invalid rule document the transformer's message is appended, so the caller
            // sees what failed.
            log.warn("上传文件格式不合法", e);
            throw new BadRequestException("文件格式不合法:" + e.getMessage());
        }
    }

    /**
     * Deletes rules given as a comma-separated id list, silently skipping ids that do not exist or
     * belong to another tenant. Segments are not trimmed, so "a, b" looks up "a" and " b".
     */
    @Override
    public void deleteRule(String ids) {
        if( StringUtils.isBlank(ids) ){
            return;
        }

        String[] idsArr = ids.split(",");
        // Reached for input made only of commas: ",".split(",") drops trailing empty strings and
        // yields an empty array.
        if( idsArr.length == 0 ){
            return;
        }

        // Only ids of rows that were found and pass the tenant check are passed on to
        // deleteAllById.
        List<String> ownIds = new ArrayList<>();
        codexRuleRepository.findAllById(Arrays.asList(idsArr)).forEach(rule -> {
            if (belongsToCurrentTenant(rule)) {
                ownIds.add(rule.getId());
            }
        });
        codexRuleRepository.deleteAllById(ownIds);
    }

    /**
     * Exports one rule as YAML through the same model conversion used for XML export; any
     * conversion error, including a definition that does not fit the rule's type, is reported as
     * BadRequestException.
     */
    @Override
    public String getRuleYml(String id) {
        CodexRule rule = codexRuleRepository.findById(id)
                .filter(CodexRuleServiceImpl::belongsToCurrentTenant)
                .orElseThrow(() -> new ResourceNotFoundException("规则不存在"));

        try{
            return YamlRuleTransporter.toYaml(parseCodexRuleToRuleModel(rule));
        } catch (Exception e) {
            throw new BadRequestException("不合法的规则");
        }
    }

    /**
     * Tenant gate shared by every id-based operation and the XML export. A user with no tenant
     * passes every rule; otherwise the rule's tenantId must equal the user's exactly, so a rule
     * saved without a tenant is hidden from every user who has one. The tenant is read from
     * SecurityUtils on each call.
     */
    private static boolean belongsToCurrentTenant(CodexRule rule) {
        String tenantId = SecurityUtils.getCurrentUserTenantId();
        return StringUtils.isBlank(tenantId) || tenantId.equals(rule.getTenantId());
    }
}
