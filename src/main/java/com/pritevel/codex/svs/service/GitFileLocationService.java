/*
 * Manages Git integration configs stored through a JPA repository and queried with Querydsl.
 * Listing builds a predicate from optional store and name filters. For users without ROLE_ADMIN,
 * it also limits results to public configs or configs they created, and groupByStore counts that
 * same visible list per store. Saving either creates a config, rejecting a duplicate trimmed name
 * within the store and tenant and generating a key pair for SSH, or merges the incoming non-null
 * fields onto the stored entity. Create, update and delete each write an audit entry under one
 * module label.
 */
package com.pritevel.codex.svs.service;

import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.codex.svs.entity.QGitConfig;
import com.pritevel.codex.svs.repository.GitConfigRepository;
import com.pritevel.codex.svs.utils.ObjectUtil;
import com.pritevel.codex.svs.utils.sshkey.SshKey;
import com.pritevel.codex.svs.utils.sshkey.SshKeyUtil;
import com.pritevel.codex.svs.vo.GitFileLocationList;
import com.pritevel.codex.svs.vo.GitFileLocationListVo;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.intg.jgit.enums.AuthMode;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.intg.jgit.enums.Visibility;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;
import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class GitFileLocationService {

    @Resource
    private GitConfigRepository gitConfigRepository;

    @Resource
    private AuditLogger auditLogger;

    @Resource
    private JPAQueryFactory queryFactory;

    /**
     * Passphrase applied to every SSH key pair generated for a new config.
     */
    @Value("${codex.git.ssh-key-passphrase}")
    private String sshKeyPassphrase;

    /**
     * Module label passed with every audit event written here.
     */
    private static final String module = "集成配置";

    public List<GitFileLocationList> query(GitFileLocationListVo vo) {
        // Starts from an always-true expression so each filter can be ANDed on without a null
        // check; with no filters, only the visibility rule narrows the rows.
        Predicate predicate = Expressions.asBoolean(true).isTrue();
        if (vo != null) {
            if (vo.getStore() != null) {
                predicate = ExpressionUtils.and(predicate, QGitConfig.gitConfig.store.eq(vo.getStore()));
            }

            if (StringUtils.isNotBlank(vo.getRepositoryName())) {
                // Substring match: a repository name of "api" becomes the pattern %api%.
                predicate = ExpressionUtils.and(predicate, QGitConfig.gitConfig.repositoryName.like("%" + vo.getRepositoryName() + "%"));
            }
        }
        boolean iRoleAdmin = SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN");
        if (!iRoleAdmin) {
            BooleanExpression eq = QGitConfig.gitConfig.visibility.eq(Visibility.PUBLIC);
            final Optional<String> optional = SecurityUtils.getCurrentUserLogin();
            // Without a logged-in user, the creator test compares against "#", leaving the PUBLIC
            // branch to supply matches unless a row was created by "#".
            predicate = ExpressionUtils.and(predicate, Expressions.booleanOperation(Ops.OR, QGitConfig.gitConfig.createdBy.eq(optional.orElse("#")), eq));
        }

        final List<GitConfig> gitFileLocations = queryFactory.selectFrom(QGitConfig.gitConfig).where(predicate).fetch();
        return gitFileLocations.stream().map(GitFileLocationList::new).collect(Collectors.toList());
    }


    /**
     * An unknown id yields an empty DTO rather than null.
     */
    public GitFileLocationList getById(String id) {
        final Optional<GitConfig> optional = gitConfigRepository.findById(id);
        if (optional.isPresent()) {
            final GitConfig config = optional.get();
            return new GitFileLocationList(config);
        }
        return new GitFileLocationList();
    }

    /**
     * Unlike getById, an unknown id yields a new GitConfig with AuthMode.ANON, so a missing config
     * reads as anonymous access.
     */
    public GitConfig findById(String id) {
        final Optional<GitConfig> optional = gitConfigRepository.findById(id);
        GitConfig config = new GitConfig();
        if (optional.isPresent()) {
            config = optional.get();
        } else {
            config.setAuthMode(AuthMode.ANON);
        }
        return config;
    }

    /**
     * Shared save used by addOrUpdateGitFileLocation for both new and merged entities.
     */
    public GitConfig add(GitConfig gitFileLocation) {
        return gitConfigRepository.save(gitFileLocation);
    }

    /**
     * An unknown id throws a 404 HttpStatusException. The audit text reuses the entity fetched
     * before deletion, so the store and name are still available.
     */
    public Boolean delete(String id) {
        final Optional<GitConfig> optional = gitConfigRepository.findById(id);
        if (optional.isEmpty()) {
            throw new HttpStatusException(HttpStatus.NOT_FOUND, "待删除Git配置不存在");
        }
        gitConfigRepository.delete(optional.get());

        final String audiMsg = String.format("删除【%s】的【%s】配置", optional.get().getStore(), optional.get().getName());
        auditLogger.logDeleteEvent(module, audiMsg, audiMsg);
        return true;
    }

    /**
     * The returned list always begins with a placeholder ANON entry labeled 免登陆, followed by the
     * repository's configs for the store.
     */
    public List<GitFileLocationList> getGitConfigId(Store store) {
        List<GitConfig> gitConfigs = gitConfigRepository.getGitConfigId(store);
        final GitConfig anonGitInfo = new GitConfig(AuthMode.ANON.name(), "免登陆");
        gitConfigs.add(0, anonGitInfo);
        return gitConfigs.stream().map(GitFileLocationList::new).collect(Collectors.toList());
    }

    public GitFileLocationList addOrUpdateGitFileLocation(GitConfig gitFileLocation) {

        final GitConfig addOrUpdateGitFileLocation;
        if (gitFileLocation.getId() == null) {
            // Name uniqueness is scoped to the same store and the current user's tenant.
            final List<GitConfig> configs = gitConfigRepository.getGitConfigsByStoreAndTenantId(gitFileLocation.getStore(), SecurityUtils.getCurrentUserTenantId());
            // Names are compared after trimming but case-sensitively, so " repo " clashes with
            // "repo" while "Repo" does not.
            if (configs.stream().map(GitConfig::getName).anyMatch(name -> name.trim().equals(gitFileLocation.getName().trim()))) {
                throw new BadRequestException("该配置名称已存在");
            }
            final String audiMsg = "新建【" + gitFileLocation.getStore() + "】的【" + gitFileLocation.getName() + "】配置";
            // The create event is logged here, before the save at the end of the method.
            auditLogger.logCreateEvent(module, audiMsg, audiMsg);
            // Requires getAuthMode() to be non-null on a new config.
            if (gitFileLocation.getAuthMode().equals(AuthMode.SSH)) {
                // New SSH configs get a generated key pair, seeded with the current time in
                // milliseconds and protected by the configured passphrase.
                final SshKey gen = SshKeyUtil.gen(String.valueOf(System.currentTimeMillis()), sshKeyPassphrase);
                gitFileLocation.setPrivateKey(gen.getPrivateKey());
                gitFileLocation.setPublicKey(gen.getPublicKey());
            }
            addOrUpdateGitFileLocation = gitFileLocation;
        } else {
            //修改
            final GitConfig oldGitFileLocation = gitConfigRepository.findById(gitFileLocation.getId()).get();
            // The audit runs before the copy so that it can still compare the stored values with
            // the incoming ones.
            updateLogger(gitFileLocation, oldGitFileLocation);
            // Properties left null in the request are passed as ignored names, so only non-null
            // incoming values overwrite the stored entity.
            BeanUtils.copyProperties(gitFileLocation, oldGitFileLocation, ObjectUtil.getNullPropertyNames(gitFileLocation));
            addOrUpdateGitFileLocation = oldGitFileLocation;
        }

        return new GitFileLocationList(add(addOrUpdateGitFileLocation));
    }

    /**
     * Records only repository-name and auth-mode changes, and compares auth mode only when one is
     * supplied, matching the null-skipping copy. An update event is written even when detail ends
     * up empty.
     */
    private void updateLogger(GitConfig gitFileLocation, GitConfig oldConfig) {
        final StringBuilder detail = new StringBuilder();

        if (!StringUtils.equals(oldConfig.getRepositoryName(), gitFileLocation.getRepositoryName())) {
            detail.append("修改【").append(oldConfig.getStore()).append("】的【").append(oldConfig.getRepositoryName()).append("】配置的配置名称，把【").append(oldConfig.getRepositoryName()).append("】修改为【").append(gitFileLocation.getRepositoryName()).append("】;");
        }
        if (gitFileLocation.getAuthMode() != null && !Objects.equals(oldConfig.getAuthMode(), gitFileLocation.getAuthMode())) {
            detail.append("修改【").append(oldConfig.getStore()).append("】的【").append(oldConfig.getRepositoryName()).append("】配置的认证方式，把【").append(oldConfig.getAuthMode()).append("】修改为【").append(gitFileLocation.getAuthMode()).append("】;");
        }

        auditLogger.logUpdateEvent(module, "修改【" + oldConfig.getStore() + "】的【" + oldConfig.getName() + "】配置", detail.toString());

    }

    /**
     * Calls query(null), so no store or name filter applies but the visibility rule still does.
     * Null stores are filtered out first because groupingBy rejects null keys. For example, three
     * visible configs, two in one store and one in another, give counts 2 and 1.
     */
    public Map<Store, Long> groupByStore() {
        final List<GitFileLocationList> gitConfigs = query(null);
        // 使用Java 8的流API和Collectors.groupingBy进行分组和计数
        return gitConfigs.stream()
                .filter(item -> Objects.nonNull(item.getStore()))
                .collect(Collectors.groupingBy(GitFileLocationList::getStore, Collectors.counting()));
    }

}
