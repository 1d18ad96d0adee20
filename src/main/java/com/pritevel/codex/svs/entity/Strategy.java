package com.pritevel.codex.svs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * MyBatis-Plus view of the policy table (the table itself is mapped by Policy): strategyId is
 * column id, describe is column description.
 */
@Getter
@Setter
@TableName("policy")
public class Strategy {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer strategyId;
    @TableField("tenant_id")
    private String tenantId;
    @TableField("name")
    private String name;
    @TableField("description")
    private String describe;
    /**
     * Plain columns; nothing in this class fills the times or logins.
     */
    @TableField("create_time")
    private Date createTime;
    @TableField("update_time")
    private Date updateTime;
    @TableField("create_login")
    private String createLogin;
    /**
     * vulnCategory below is not a column. BaseMapper selects leave it null, and inserts skip it.
     */
    @TableField("update_login")
    private String updateLogin;
    /** Vulnerability categories of the strategy, kept in strategy_vuln_category. */
    @TableField(exist = false)
    private List<StrategyVulnCategory> vulnCategory;
}
