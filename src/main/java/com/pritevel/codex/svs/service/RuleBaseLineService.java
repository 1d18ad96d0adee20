package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.RuleBaseLine;

import java.util.List;
import java.util.Map;

/**
 * (RuleBaseLine)表服务接口
 */
public interface RuleBaseLineService extends IService<RuleBaseLine> {

    /**
     * 查询所有规则
     *
     * @return 规则集合
     */
    List<RuleBaseLine> findAll();

    /**
     * 根据参数分页查询规则
     *
     * @param pageNo    页码
     * @param pageSize  页的大小
     * @param rulePackId 规则包ID
     * @param name      规则名称
     * @param ruleId    规则ID
     * @param category  规则类别
     * @return 规则分页结果
     */
    PageResult<RuleBaseLine> findByParams(Integer pageNo, Integer pageSize, Integer rulePackId, String name, String ruleId, String category);

    /**
     * 查看
     *
     * @param id 主键
     * @return 查询结果
     */
    Map<String, Object> findById(Integer id);

    /**
     * Status is a Byte code. Its allowed values are defined by the implementation.
     */
    int updateStatus(Integer id, Byte status);
}
