package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.SalveMachine;
import com.pritevel.codex.svs.pojo.SalveMachineRequest;

import java.util.List;
import java.util.Map;

/**
 * Machine lookups, CRUD and ordering.
 */
public interface SalveMachineService extends IService<SalveMachine> {
    /**
     * 根据id获取从机详情
     *
     * @param id 从机ID
     * @return 从机详情
     */
    Map<String, Object> findById(Integer id) throws Exception;

    /**
     * 根据ip获取从机详情
     *
     * @param ip IP地址
     * @return 从机详情
     */
    SalveMachine findByIp(String ip);

    /**
     * 新增一条记录
     *
     * @param salveMachineRequest 请求参数
     * @return 影响行数
     */
    int add(SalveMachineRequest salveMachineRequest);

    /**
     * 修改一条记录
     *
     * @param salveMachineRequest 请求参数
     * @return 影响行数
     */
    int edit(SalveMachineRequest salveMachineRequest);

    /**
     * 删除一条记录
     *
     * @param id 从机ID
     * @return 影响行数
     */
    int del(Integer id);

    /**
     * 排序
     *
     * @param ids ID列表
     */
    void sort(List<Integer> ids);

    /**
     * 获取所有从机
     *
     * @param salveMachineRequest 请求参数
     * @return 从机列表
     */
    List<SalveMachine> findAll(SalveMachineRequest salveMachineRequest);

    /**
     * 获取所有bug类型标签池
     *
     * @return 标签列表
     */
    List<String> findAllLabel();
}
