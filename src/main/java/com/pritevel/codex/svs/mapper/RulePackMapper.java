package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.RulePack;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * findAll returns all rule packs without tenant scoping or paging. batchSave and batchUpdate bind
 * the list as rulePacks and return the affected row count.
 */
public interface RulePackMapper extends BaseMapper<RulePack> {
  /**
   * 获取所有规则包
   *
   * @return
   */
  List<RulePack> findAll();

  /**
   * 分页获取规则包
   *
   * @param page
   * @param rulePackId     规则包ID
   * @param name           名称
   * @param language       语言
   * @return
   */
  List<RulePack> findByParams(final Page<RulePack> page, @Param("rulePackId") String rulePackId, @Param("name") String name, @Param("language") String language);


  /**
   * 批量插入
   *
   * @param rulePacks 规则包
   * @return
   */
  int batchSave(@Param("rulePacks") List<RulePack> rulePacks);

  /**
   * 批量更新
   *
   * @param rulePacks 规则包
   * @return
   */
  int batchUpdate(@Param("rulePacks") List<RulePack> rulePacks);
}
