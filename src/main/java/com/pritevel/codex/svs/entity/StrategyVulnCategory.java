package com.pritevel.codex.svs.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A vulnerability category chosen for a strategy (stId = the strategy's id). Written and read by
 * StrategyMapper's own SQL.
 */
@Getter
@Setter
@Entity
@Table(name = "strategy_vuln_category")
public class StrategyVulnCategory {
    /**
     * stId holds policy.id, so deleting a strategy must also delete these rows, as batchDelete
     * does.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer stId;
    private String tenantId;
    private String vulnCategory;
}
