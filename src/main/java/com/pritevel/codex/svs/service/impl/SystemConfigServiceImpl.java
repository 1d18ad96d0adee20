/*
 * Keeps stored system configuration in line with the SystemConfig.Key enum. When the application
 * is ready, every stored row is passed to sync with all enum keys. sync creates rows for missing
 * keys, sets each row's key and group, fills blank values with the key's default, and saves.
 * updateConfig keeps only parameter names that match enum constants, writes their values onto the
 * matching stored rows, and passes those keys through the same sync step.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.SystemConfig;
import com.pritevel.codex.svs.repository.SystemConfigRepository;
import com.pritevel.codex.svs.service.SystemConfigService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service
public class SystemConfigServiceImpl implements SystemConfigService, ApplicationListener<ApplicationReadyEvent> {

    @Resource
    private SystemConfigRepository systemConfigRepository;

    /**
     * 初始化系统配置
     */
    @Override
    public void onApplicationEvent(ApplicationReadyEvent ignored) {
        initConfig();
    }

    public void initConfig() {
        // 获取现有的配置信息
        List<SystemConfig> allConfig = systemConfigRepository.findAll();
        // 对现有的配置信息填充默认值
        sync(allConfig, Arrays.stream(SystemConfig.Key.values()));
    }

    @Override
    public void updateConfig(Map<String, String> param) {
        if (Objects.isNull(param) || param.isEmpty()) {
            return;
        }
        // 过滤出 SystemConfig.Key values
        Set<SystemConfig.Key> keySet = filterKey(param.keySet());
        // 根据 ConfigKey IN 查询
        List<SystemConfig> systemConfigs = systemConfigRepository.findAllByConfigKeyIn(keySet);
        // 设置值
        systemConfigs.forEach(config -> {
            String key = config.getConfigKey().name();
            // A key with no stored row gets no value here, so sync creates it with the key's
            // default.
            if (param.containsKey(key)) {
                config.setValue(param.get(key));
            }
        });
        // 填充默认值
        sync(systemConfigs, keySet.stream());
    }

    private void sync(List<SystemConfig> configs, Stream<SystemConfig.Key> keyStream) {
        // 以 key 为主键填充配置信息，根据默认值填充分组、值等字段
        Map<SystemConfig.Key, SystemConfig> configMap = mapConfigByKey(configs);
        keyStream.forEach(key -> {
            // A key with no stored row gets a new SystemConfig; a blank value, including one just
            // supplied by updateConfig, is replaced by the default, so a parameter value of "" is
            // saved as that key's default.
            SystemConfig systemConfig = configMap.getOrDefault(key, new SystemConfig());
            systemConfig.setConfigKey(key);
            systemConfig.setCategory(key.getGroup());
            if (StringUtils.isBlank(systemConfig.getValue())) {
                systemConfig.setValue(key.getDefaultValue());
            }
            configMap.put(key, systemConfig);
        });
        // Every entry in the map is saved, including rows passed in but not named by keyStream.
        systemConfigRepository.saveAll(configMap.values());
    }

    private Map<SystemConfig.Key, SystemConfig> mapConfigByKey(List<SystemConfig> allConfig) {
        return allConfig
            .stream()
            .collect(
                Collectors.toMap(
                    SystemConfig::getConfigKey,
                    Function.identity(),
                    // 同一 key 出现重复记录时删除前者，保留后者
                    (a, b) -> {
                        // Of two rows with the same key, the earlier one in the list is deleted
                        // from the repository straight away and the later one is kept.
                        systemConfigRepository.deleteById(a.getId());
                        return b;
                    }
                )
            );
    }

    private static Set<SystemConfig.Key> filterKey(Set<String> keySet) {
        return keySet
            .stream()
            .map(key -> {
                try {
                    // A name that is no enum constant makes valueOf throw
                    // IllegalArgumentException; it maps to null and is filtered out, so unknown
                    // parameters are ignored.
                    return SystemConfig.Key.valueOf(key);
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    }
}
