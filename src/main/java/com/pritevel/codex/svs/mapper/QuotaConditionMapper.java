package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.QuotaCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * quotaId here identifies the parent Quota. Replacing a quota's conditions is done by calling
 * deleteByQuotaId and then batchInsert, so running them in the other order would remove the rows
 * just inserted.
 */
public interface QuotaConditionMapper extends BaseMapper<QuotaCondition> {

  /**
   * 根据规则ID获取全部条件
   *
   * @param quotaId 规则ID
   * @return
   */
  List<QuotaCondition> findConditionByQuotaId(@Param("quotaId") Integer quotaId);

  /**
   * 根据规则ID删除全部条件
   *
   * @param quotaId 规则ID
   * @return
   */
  int deleteByQuotaId(@Param("quotaId") Integer quotaId);

  /**
   * 批量插入
   *
   * @param conditions 条件
   * @return
   */
  int batchInsert(@Param("conditions") List<QuotaCondition> conditions);

}
