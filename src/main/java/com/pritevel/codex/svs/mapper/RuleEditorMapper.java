package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.FRule;
import com.pritevel.codex.svs.pojo.RuleEditroPOJO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RuleEditorMapper {
    /**
     * 查询分类名称
     * @param tenantId
     * @return
     */
    List<FRule> findCategoryRule(@Param("tenantId") String tenantId);
    /**
     * 查询规则详情
     * @param id 规则ID
     * @param tenantId
     * @param isAdminRole
     * @return
     */
    FRule findById(@Param("id") String id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * 根据条件查询系统规则
     * @param pageBegin
     * @param vulnCategory 漏洞分类
     * @param language 语言
     * @param tenantId
     * @param isAdminRole
     * @return 规则列表
     */
    Page<RuleEditroPOJO> findByParam(@Param("pageBegin") IPage<RuleEditroPOJO> pageBegin, @Param("vulnCategory") String vulnCategory, @Param("language") String language, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * 根据条件查询误报规则
     * @param pageBegin
     * @param vulnCategory 漏洞分类
     * @param language 语言
     * @param tenantId
     * @param isAdminRole
     * @return
     */
    Page<RuleEditroPOJO> findFPPByParam(@Param("pageBegin") IPage<RuleEditroPOJO> pageBegin, @Param("vulnCategory") String vulnCategory, @Param("language") String language, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * 删除系统规则
     * @param ids 规则ID列表
     * @param tenantId
     * @param isAdminRole
     * @return 删除成功失败
     */
    Integer deleteRule(@Param("ids") String[] ids,@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * Deletes a single rule by id within the tenant scope, whereas deleteRule takes an array of
     * ids; the return value is the affected row count.
     */
    Integer delete(@Param("id") String id,@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * 查询自定义规则
     * @param tenantId
     * @param isAdminRole
     * @return
     */
    List<Map<String, Object>> findCustomRule(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
    /**
     * 系统规则判断
     */
    List<Integer> selectSystemJudgment(@Param("ids") String[] ids,@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);
}
