package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.RuleBaseLine;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * findAll has no tenant filter and is not paged. In findByParams the rulePackId is an Integer,
 * whereas RulePackMapper.findByParams takes a String for its parameter of the same name.
 */
public interface RuleBaseLineMapper extends BaseMapper<RuleBaseLine> {

  /**
   * 查询所有配置文件规则列表
   *
   * @return
   */
  List<RuleBaseLine> findAll();

  /**
   * 带有分页的配置文件规则查询
   *
   * @param page
   * @param rulePackId     规则包ID
   * @param name           配置文件规则名称
   * @param ruleId         规则ID
   * @param category       漏洞分类
   * @return
   */
  List<RuleBaseLine> findByParams(final Page<RuleBaseLine> page, @Param("rulePackId") Integer rulePackId, @Param("name") String name, @Param("ruleId") String ruleId, @Param("category") String category);

  /**
   * 根据ID获取配置规则基线
   *
   * @param id 规则ID
   * @return
   */
  Map<String, Object> findById(@Param("id") Integer id);

}
