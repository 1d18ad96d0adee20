/*
 * JPA entity for one rule as it is set up inside a rule set. It has the same descriptive fields as
 * Rule, plus an enable flag, and is joined to its set through ruleSetId. Hibernate sets its
 * timestamps on insert and on each update.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.codex.svs.enums.Severity;
import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A rule as configured inside one rule set.
 */
@Getter
@Setter
@Entity
public class RuleSetItem extends BaseEntity {
    /**
     * The set id is kept as a String, so compare it to a set's id as text.
     */
    private String ruleSetId;
    private String code;
    private String name;
    /** The column name is a reserved word. */
    @Column(name = "`group`")
    private String group;
    @Enumerated(EnumType.STRING)
    private Severity severity;
    @Column(columnDefinition = "text")
    private String overview;
    @Column(columnDefinition = "text")
    private String description;
    /**
     * A Boolean wrapper, so it can be null; code that reads it should handle null as well as true
     * and false.
     */
    private Boolean enable;
    @CreationTimestamp
    private LocalDateTime createTime;
    @UpdateTimestamp
    private LocalDateTime updateTime;
}
