package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.entity.RulePack;

import java.util.List;

/**
 * (RulePack)表服务接口
 */
public interface RulePackService extends IService<RulePack> {

    /**
     * 查询所有规则包
     *
     * @return 规则包集合
     */
    List<RulePack> findByAll();

    /**
     * 根据参数查询规则包
     *
     * @param pageNo   页码
     * @param pageSize 页的大小
     * @param rulePackId 规则包ID
     * @param name     规则包名称
     * @param language 规则语言
     * @return 规则包分页结果
     */
    PageResult<RulePack> findByParams(Integer pageNo, Integer pageSize, String rulePackId, String name, String language);

    /**
     * 批量保存规则包
     *
     * @param rulePacks 规则包集合
     */
    int batchSave(List<RulePack> rulePacks);

    /**
     * 更新规则包状态
     *
     * @param rulePacks 规则包集合
     */
    int batchUpdate(List<RulePack> rulePacks);
}
