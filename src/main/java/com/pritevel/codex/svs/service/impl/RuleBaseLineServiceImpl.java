/*
 * Reads and updates rule baseline rows through RuleBaseLineMapper. It covers listing, paged
 * search, lookup by id and status change. The class-level @Transactional runs the methods declared
 * here inside a Spring transaction.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.RuleBaseLine;
import com.pritevel.codex.svs.mapper.RuleBaseLineMapper;
import com.pritevel.codex.svs.service.RuleBaseLineService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RuleBaseLineServiceImpl extends ServiceImpl<RuleBaseLineMapper, RuleBaseLine>
        implements RuleBaseLineService {

    @Override
    public List<RuleBaseLine> findAll() {
        return baseMapper.findAll();
    }

    @Override
    public PageResult<RuleBaseLine> findByParams(Integer pageNo, Integer pageSize, Integer rulePackId, String name,
                                                 String ruleId, String category) {
        // The page carries pageNo and pageSize into the mapper query along with the rule pack,
        // name, rule id and category filters. The returned rows become its records before
        // conversion to PageResult.
        Page<RuleBaseLine> baseLinePage = new Page<>(pageNo, pageSize);
        baseLinePage.setRecords(baseMapper.findByParams(baseLinePage, rulePackId, name, ruleId, category));

        return PageResultFactory.createPageResult(baseLinePage);
    }

    @Override
    public Map<String, Object> findById(Integer id) {
        return baseMapper.findById(id);
    }

    @Override
    public int updateStatus(Integer id, Byte status) {
        //更新raleBaseLine 状态
        RuleBaseLine ruleBaseLine = baseMapper.selectById(id);
        ruleBaseLine.setStatus(status);
        return baseMapper.updateById(ruleBaseLine);
    }

}
