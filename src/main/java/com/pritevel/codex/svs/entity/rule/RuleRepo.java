/*
 * JPA entity for a rule repository, identified by code, which Rule and RuleSet refer to through
 * repositoryCode. Its language and engine are stored by enum name.
 */
package com.pritevel.codex.svs.entity.rule;

import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;
import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Getter;
import lombok.Setter;

/**
 * A rule repository: one language checked by one engine.
 */
@Getter
@Setter
@Entity
public class RuleRepo extends BaseEntity {
    private String code;
    private String name;
    /**
     * Both enums are stored by name, so renaming a constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private RuleLanguage language;
    @Enumerated(EnumType.STRING)
    private Engine engine;
}
