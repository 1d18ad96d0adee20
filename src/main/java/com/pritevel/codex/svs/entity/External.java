/*
 * Row of an external classification scheme, mapped for MyBatis-Plus on table external and as a JPA
 * entity. The id is generated by the database, and externalId is a separate string key.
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
 * 外部分类体系 (grouping scheme for the issue tree and reports).
 */
@Getter
@Setter
@TableName("external")
@Entity
public class External {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("external_id")
    private String externalId;
    @TableField("name")
    private String name;
    @TableField("shortcut")
    private String shortcut;
    /**
     * A nullable Integer sort key; nothing in this class orders by it.
     */
    @TableField("ordering_info")
    private Integer orderingInfo;
}
