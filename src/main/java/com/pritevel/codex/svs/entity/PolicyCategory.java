/*
 * Names one category and sub-category for a language that a policy includes. MyBatis-Plus and JPA
 * both map it, with a database-generated Long id.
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
 * A rule category selected in a policy.
 */
@Getter
@Setter
@TableName("policy_category")
@Entity
public class PolicyCategory {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * An Integer although Policy.id is a Long, so only policy ids up to 2147483647 can be stored.
     */
    @TableField("policy_id")
    private Integer policyId;
    @TableField("category")
    private String category;
    @TableField("sub_category")
    private String subCategory;
    @TableField("language")
    private String language;
    /**
     * A Boolean, unlike FRulePack's Integer isBuiltin; being boxed, it can also be null.
     */
    @TableField("is_builtin")
    private Boolean isBuiltin;
}
