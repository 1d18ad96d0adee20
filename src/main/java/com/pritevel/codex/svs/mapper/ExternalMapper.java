package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.External;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 外部缺陷类别信息的mapper
 */

public interface ExternalMapper extends BaseMapper<External> {

    /**
     * 查询所有外部缺陷类别
     *
     * @return 所有外部缺陷类别
     */
    List<External> findAll();

    /**
     * 根据externalId查询外部缺陷信息
     *
     * @param externalId 外部缺陷类别id
     * @return 外部缺陷类别
     */
    External findByExternalId(@Param("externalId") String externalId);
}
