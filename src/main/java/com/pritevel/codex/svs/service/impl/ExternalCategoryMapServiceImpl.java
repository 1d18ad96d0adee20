/*
 * MyBatis-Plus service for ExternalCategoryMap records; it adds no behavior of its own, and all
 * data access comes from ServiceImpl over ExternalCategoryMapMapper.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;
import com.pritevel.codex.svs.mapper.ExternalCategoryMapMapper;
import com.pritevel.codex.svs.service.ExternalCategoryMapService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExternalCategoryMapServiceImpl extends ServiceImpl<ExternalCategoryMapMapper, ExternalCategoryMap> implements ExternalCategoryMapService {
}
