/*
 * Lists one rule of a rule pack in a baseline by name, rule id, category and status. MyBatis-Plus
 * and JPA both map it, with a database-generated id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * 规则基线
 */
@Getter
@Setter
@TableName("rule_base_line")
@Entity
public class RuleBaseLine {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * An Integer, so it matches RulePack.id, not the String rulePackId that RulePack and FRulePack
     * also carry.
     */
    @TableField("rule_pack_id")
    private Integer rulePackId;
    @TableField("name")
    private String name;
    @TableField("rule_id")
    private String ruleId;
    @TableField("category")
    private String category;
    /**
     * A Byte code limited to -128 to 127.
     */
    @TableField("status")
    private Byte status;
}
