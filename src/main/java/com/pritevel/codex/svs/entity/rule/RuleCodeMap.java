package com.pritevel.codex.svs.entity.rule;

import com.pritevel.nbx.uaa.jpa.base.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Maps an external rule code to an internal one.
 */
@Getter
@Setter
@Entity
public class RuleCodeMap extends BaseEntity {
    /**
     * No uniqueness is declared, so one external code may have several rows.
     */
    private String externalCode;
    private String internalCode;
}
