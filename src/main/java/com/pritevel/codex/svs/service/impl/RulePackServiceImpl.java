/*
 * Thin service over RulePackMapper for rule packs. It handles listing all packs, paged search by
 * pack id, name and language, and batch insert and update of whole lists. The class-level
 * @Transactional runs each method in a Spring transaction.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.RulePack;
import com.pritevel.codex.svs.mapper.RulePackMapper;
import com.pritevel.codex.svs.service.RulePackService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RulePackServiceImpl extends ServiceImpl<RulePackMapper, RulePack> implements RulePackService {

    @Override
    public List<RulePack> findByAll() {
        return baseMapper.findAll();
    }

    @Override
    public PageResult<RulePack> findByParams(Integer pageNo, Integer pageSize,
                                             String rulePackId, String name, String language) {
        // The page carries pageNo and pageSize into the mapper query, and the returned rows become
        // its records before conversion to PageResult.
        Page<RulePack> rulePackPage = new Page<>(pageNo, pageSize);
        rulePackPage.setRecords(baseMapper.findByParams(rulePackPage, rulePackId, name, language));
        return PageResultFactory.createPageResult(rulePackPage);
    }

    @Override
    public int batchSave(List<RulePack> rulePacks) {
        return baseMapper.batchSave(rulePacks);
    }

    @Override
    public int batchUpdate(List<RulePack> rulePacks) {
        return baseMapper.batchUpdate(rulePacks);
    }
}
