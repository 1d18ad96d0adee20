/*
 * JPA entity for a custom rule, holding its tenant, classification, scores and long text sections,
 * and extending BaseEntity. Hibernate sets createTime on insert and updateTime on each update, and
 * the pre-persist hook fills creator from the logged-in user.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.codex.svs.enums.ProgrameLanguage;
import com.pritevel.codex.svs.rule.RuleStatus;
import com.pritevel.codex.svs.rule.RuleType;
import com.pritevel.nbx.uaa.jpa.base.BaseEntity;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.PrePersist;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A custom rule. creator, createTime and updateTime are filled on save, never by the callers.
 */
@Getter
@Setter
@Entity
public class CodexRule extends BaseEntity {

    private String tenantId;

    private String uid;

    private String name;

    /**
     * The enums are stored by name, so renaming a constant breaks rows already saved, while
     * reordering the constants does no harm.
     */
    @Enumerated(EnumType.STRING)
    private RuleType type;

    @Enumerated(EnumType.STRING)
    private RuleStatus status;

    @Enumerated(EnumType.STRING)
    private ProgrameLanguage language;

    private String domain;

    /** GROUP is a reserved word, so the column name is quoted. */
    @Column(name = "`group`")
    private String group;

    private String subgroup;

    private BigDecimal severity;

    private BigDecimal accuracy;

    private BigDecimal impact;

    private BigDecimal probability;

    @Column(columnDefinition = "text")
    private String specification;

    private String label;

    @Column(columnDefinition = "text")
    private String overview;

    @Column(columnDefinition = "longtext")
    private String detail;

    @Column(columnDefinition = "longtext")
    private String remediation;

    @Column(columnDefinition = "longtext")
    private String definition;

    private String refId;

    private String creator;

    /**
     * updatable = false keeps the first creation time even when an update carries a different
     * value.
     */
    @CreationTimestamp
    @Column(updatable = false)
    private LocalDateTime createTime;

    @UpdateTimestamp
    private LocalDateTime updateTime;

    /**
     * Runs before the entity is first inserted. A creator already set by the caller is kept, and
     * when no user is logged in, creator stays null.
     */
    @PrePersist
    public void fillCreator() {
        if (creator == null) {
            creator = SecurityUtils.getCurrentUserLogin().orElse(null);
        }
    }
}
