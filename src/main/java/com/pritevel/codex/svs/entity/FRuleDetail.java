/*
 * JPA entity that holds one rule's XML text in the f_rule_detail table, with a database-generated
 * id and plain accessors.
 */
package com.pritevel.codex.svs.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 规则详情: the rule XML of one f_rule row (ruleId = f_rule.id).
 */
@Entity
@Table(name = "f_rule_detail")
public class FRuleDetail {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * ruleId is a String and no relation is declared, so the link to f_rule rows rests only on
     * matching values.
     */
    private String ruleId;

    /**
     * longtext allows rule XML larger than a text column can hold.
     */
    @Column(columnDefinition = "longtext")
    private String data;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
