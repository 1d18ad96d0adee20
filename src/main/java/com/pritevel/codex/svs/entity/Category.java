/*
 * Vulnerability category row with only an id and a title, mapped both for MyBatis-Plus on table
 * category and as a JPA entity.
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
 * 漏洞分类
 */
@Getter
@Setter
@TableName("category")
@Entity
public class Category {
    /**
     * Both frameworks take the id from the database (IdType.AUTO for MyBatis-Plus, IDENTITY for
     * JPA), so callers leave it null when inserting.
     */
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("title")
    private String title;
}
