package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.Quota;
import com.pritevel.codex.svs.pojo.QuotaRequest;

import java.util.List;
import java.util.Map;

/**
 * Extends IService for generic quota CRUD.
 */
public interface QuotaService extends IService<Quota> {
    /**
     * Lookup by name with no scope, so quota names act as a global key.
     */
    Quota findByName(String name);

    /**
     * 新增一条记录
     *
     * @param quotaRequest 请求参数
     * @return 影响行数
     */
    int add(QuotaRequest quotaRequest);

    /**
     * 删除一条记录
     *
     * @param quotaId 配额ID
     * @return 影响行数
     */
    int del(Integer quotaId);

    /**
     * 修改一条记录
     *
     * @param quotaRequest 请求参数
     * @return 影响行数
     */
    int edit(QuotaRequest quotaRequest);

    /**
     * 根据id查询配额
     *
     * @param quotaId 配额ID
     * @return 配额信息
     */
    Map<String, Object> findById(Integer quotaId);

    /**
     * 根据参数分页查询配额
     *
     * @param quotaRequest 请求参数
     * @return 分页结果
     */
    PageResult<Map<String, Object>> findPage(QuotaRequest quotaRequest, Integer pageNo, Integer pageSize);

    /**
     * 根据参数查询配额
     *
     * @param quotaRequest 请求参数
     * @return 配额列表
     */
    List<Quota> findAll(QuotaRequest quotaRequest);

    /**
     * 根据id复制配额
     *
     * @param quotaId 配额ID
     * @return 配额ID
     */
    Integer copy(Integer quotaId);
}
