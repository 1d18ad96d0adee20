package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.pritevel.codex.svs.entity.Strategy;

import java.util.List;
import java.util.Map;

/**
 * Does not extend IService, so only the methods listed here are available.
 */
public interface StrategyService {
    List<Map<String,Object>> findAll();

    IPage<Map<String,Object>> exhibit(Integer pageNo, Integer pageSize, String name);

    Strategy ruleExhibit(Integer id);

    //新增与修改
    Strategy addStrategy(Strategy strategy, Boolean isInsert) ;
    Integer deleteStrategy(Integer id);

    /**
     * Takes an array, while other services take lists for bulk deletes.
     */
    Integer batchDelete(Integer[] ids);

    /**
     * Lists the vulnerability categories of the built-in rules, filtered by part of a category name.
     */
    List<Map<String, Object>> showFlaws(String vulnCategorySrt);

    Integer copy(Integer id);

    List<Map<String, Object>> personalDisplay(String param);

    Strategy findByName(String name);

    //策略修改
    Integer policyModification(Strategy strategy);
}
