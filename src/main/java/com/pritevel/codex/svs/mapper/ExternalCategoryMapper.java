/*
 * Runs MyBatis-Plus CRUD on external categories, plus four queries that return rows as
 * column-to-value maps. Three of them share one filter set: project, version, category key, task,
 * login, friority, issue states, tenant and isAdminRole. findByExternalId adds an externalId to
 * that set.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ExternalCategory;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ExternalCategoryMapper extends BaseMapper<ExternalCategory> {

    /**
     * 根据externalId查询相应得数据
     *
     * @param externalId 外部缺陷类别externalId
     * @return map集合
     */
    List<Map<String, Object>> findByExternalId(@Param("projectId") Integer projectId,
                                               @Param("projectVersionId") Integer projectVersionId,
                                               @Param("defectCategoryKey") String defectCategoryKey,
                                               @Param("taskId") Integer taskId,
                                               @Param("externalId") String externalId,
                                               @Param("login") String login,
                                               @Param("friority") Integer friority,
                                               @Param("issueStates") List<Integer> issueStates,
                                               @Param("tenantId") String tenantId,
                                               @Param("isAdminRole") Boolean isAdminRole
    );

    /**
     * Takes the same arguments as findByExternalId minus externalId, in the same order, so a
     * caller can pass one filter set to both.
     */
    List<Map<String, Object>> findCategory(@Param("projectId") Integer projectId,
                                           @Param("projectVersionId") Integer projectVersionId,
                                           @Param("defectCategoryKey") String defectCategoryKey,
                                           @Param("taskId") Integer taskId,
                                           @Param("login") String login,
                                           @Param("friority") Integer friority,
                                           @Param("issueStates") List<Integer> issueStates,
                                           @Param("tenantId") String tenantId,
                                           @Param("isAdminRole") Boolean isAdminRole);

    /**
     * Has exactly the same signature as findCategory; only the mapper SQL bound to each name tells
     * the two apart.
     */
    List<Map<String, Object>> findFolder(@Param("projectId") Integer projectId,
                                         @Param("projectVersionId") Integer projectVersionId,
                                         @Param("defectCategoryKey") String defectCategoryKey,
                                         @Param("taskId") Integer taskId,
                                         @Param("login") String login,
                                         @Param("friority") Integer friority,
                                         @Param("issueStates") List<Integer> issueStates,
                                         @Param("tenantId") String tenantId,
                                         @Param("isAdminRole") Boolean isAdminRole);


    /**
     * Takes only the version, task and externalId, with none of the tenant or role arguments that
     * the other queries pass.
     */
    List<Map<String, Object>> findBySeverityAndExternalId(@Param("projectVersionId") Integer projectVersionId,
                                                          @Param("taskId") Integer taskId,
                                                          @Param("externalId") String externalId);
}
