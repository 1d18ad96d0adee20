/*
 * Mapper for strategies, which are rows of the policy table, and for their vulnerability
 * categories in strategy_vuln_category, linked by stId. BaseMapper covers plain CRUD on policy;
 * the custom methods handle categories, lookups and deletes, each scoped by tenantId and
 * isAdminRole. To edit a strategy, policyModification removes the strategy and its categories
 * first. The strategy is then inserted again under the same id, and addStrategyVulnerabilityType
 * is called once for each category.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.pritevel.codex.svs.entity.Strategy;
import com.pritevel.codex.svs.entity.StrategyVulnCategory;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Strategies (rows of the policy table) and their vulnerability categories.
 */
public interface StrategyMapper extends BaseMapper<Strategy> {

  /**
   * Inserts a single category row. stId must already hold the strategy's id, so insert the
   * strategy first, because its id comes from the database.
   */
  int addStrategyVulnerabilityType(@Param("category") StrategyVulnCategory category);

  /**
   * Deletes the strategies and their category rows; returns the count of strategies deleted.
   */
  Integer batchDelete(@Param("strategyIds") Integer[] strategyIds, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Removes only the category rows of the strategy and keeps the strategy row itself.
   */
  Integer deleteCategoryById(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Deletes the strategy row; what happens to its category rows depends on the SQL behind this
   * method.
   */
  Integer deleteStrategy(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  List<Map<String, Object>> findAll(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * MyBatis returns null when no strategy has the name and throws TooManyResultsException if
   * several do.
   */
  Strategy findByName(@Param("name") String name, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * The filter lines of the strategy (its vulnerability categories), one per row.
   */
  List<String> findByStrategyId(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Returns the category rows as objects, whereas findByStrategyId returns them as plain strings.
   */
  List<StrategyVulnCategory> findCategoryByStrategyId(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId,
                                                      @Param("isAdminRole") Boolean isAdminRole);

  List<String> findNames(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  List<Map<String, Object>> personalDisplay(@Param("vulnCategoryStr") String vulnCategoryStr, @Param("tenantId") String tenantId,
                                            @Param("isAdminRole") Boolean isAdminRole);

  /**
   * Removes the strategy row and its category rows before the edited strategy is inserted again
   * with the same id.
   */
  Integer policyModification(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  Strategy ruleExhibit(@Param("strategyId") Integer strategyId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  List<Map<String, Object>> showFlaws(@Param("vulnCategoryStr") String vulnCategoryStr, @Param("tenantId") String tenantId,
                                      @Param("isAdminRole") Boolean isAdminRole);

  IPage<Map<String, Object>> soTheStrategy(IPage<Map<String, Object>> page, @Param("text") String text, @Param("tenantId") String tenantId,
                                           @Param("isAdminRole") Boolean isAdminRole);
}
