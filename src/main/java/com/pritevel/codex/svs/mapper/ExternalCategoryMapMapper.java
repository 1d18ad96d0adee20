/*
 * Provides MyBatis-Plus CRUD for external category map rows, plus a lookup of every mapping tied
 * to one externalId.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ExternalCategoryMapMapper extends BaseMapper<ExternalCategoryMap> {
    /**
     * 根据externalId，externalId关联的映射
     */
    List<ExternalCategoryMap> findByExternalId(@Param("externalId") String externalId);


}
