package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;

/**
 * <p>
 * 外部漏洞与codex分类映射表 服务类
 * </p>
 */
public interface ExternalCategoryMapService extends IService<ExternalCategoryMap> {

}
