package com.pritevel.codex.svs.entity.rule;

import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.CreationTimestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A set of rules of one repository (linked by repositoryCode).
 */
@Getter
@Setter
@Entity
public class RuleSet extends BaseEntity {
    /**
     * DEFAULT is the full set created for each built-in repository.
     */
    public enum RuleSetType {
        /**
         * Stored by name in ruleSetType.
         */
        DEFAULT, CUSTOM
    }

    private String name;
    /**
     * Matches RuleRepo.code.
     */
    private String repositoryCode;
    @Enumerated(EnumType.STRING)
    private RuleSetType ruleSetType;
    /**
     * Set by Hibernate on insert only; this class records no update time.
     */
    @CreationTimestamp
    private LocalDateTime createTime;
}
