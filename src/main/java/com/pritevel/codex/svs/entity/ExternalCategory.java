/*
 * One category inside an external scheme, mapped for MyBatis-Plus on table external_category and
 * as a JPA entity, with a database-generated numeric id.
 */
package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A category of an external standard (see External), e.g. one entry of a CWE or OWASP list.
 */
@Getter
@Setter
@TableName("external_category")
@Entity
public class ExternalCategory {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * externalId is a plain string with no foreign key or relation to External declared, so any
     * link made through it is kept only by callers.
     */
    @TableField("external_id")
    private String externalId;
    @TableField("name")
    private String name;
    @TableField("full_name")
    @Column(columnDefinition = "text")
    private String fullName;
    @TableField("description")
    @Column(columnDefinition = "text")
    private String description;
    @TableField("ordering_info")
    private Integer orderingInfo;
}
