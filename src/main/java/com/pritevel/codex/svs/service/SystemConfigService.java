package com.pritevel.codex.svs.service;

import java.util.Map;

/**
 * Bulk configuration update. Each map entry pairs a key with its new value.
 */
public interface SystemConfigService {

    /**
     * 更新配置
     * @param updateMap updateMap key和value的映射
     */
    void updateConfig(Map<String, String> updateMap);
}
