/*
 * Stores one executor machine by ip and port, with its count of free executor slots. MyBatis-Plus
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
 * 执行机 (slave machine): address and free executor slots.
 */
@Getter
@Setter
@TableName("salve_machine")
@Entity
public class SalveMachine {
    @TableId(value = "id", type = IdType.AUTO)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @TableField("ip")
    private String ip;
    @TableField("port")
    private Integer port;
    /**
     * A boxed Integer, so it may be null until first set.
     */
    @TableField("executor_free")
    private Integer executorFree;
}
