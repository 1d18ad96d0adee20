/*
 * Loads the issue category configuration from conf/category_map.yml under the application base
 * directory using SnakeYAML. It falls back to the default configuration when the file is absent or
 * a directory, fails to read or parse, or has no category mappings. The file is read again on
 * every call; nothing is cached.
 */
package com.pritevel.codex.svs.config.issue;

import com.pritevel.codex.svs.config.ApplicationProperties;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.yaml.snakeyaml.Yaml;

@Component
public class IssueCategoryConfigurationUtil {

    private static final Logger log = LoggerFactory.getLogger(IssueCategoryConfigurationUtil.class);

    @Resource
    private ApplicationProperties applicationProperties;

    /**
     * 读取 conf/category_map.yml，文件不存在、内容为空或解析失败时返回默认配置
     */
    public IssueCategoryConfiguration getIssueCategoryConfiguration() {
        String baseDir = applicationProperties.getBaseDir();
        // For example, a base directory of "/opt/app" resolves to
        // "/opt/app/conf/category_map.yml".
        Path configFile = Path.of(baseDir).resolve("conf").resolve("category_map.yml");
        if (!Files.exists(configFile) || Files.isDirectory(configFile)) {
            return IssueCategoryConfiguration._default();
        }
        Yaml yaml = new Yaml();
        try (InputStream inputStream = Files.newInputStream(configFile)) {
            IssueCategoryConfiguration issueCategoryConfiguration = yaml.loadAs(inputStream, IssueCategoryConfiguration.class);
            // loadAs yields null for an empty document. A file that sets a threshold but no
            // severity mappings also counts as empty, so its threshold is dropped in favour of the
            // default.
            if (issueCategoryConfiguration == null || ObjectUtils.isEmpty(issueCategoryConfiguration.getSeverityHashMap())) {
                return IssueCategoryConfiguration._default();
            }
            return issueCategoryConfiguration;
        } catch (Exception e) {
            log.warn("yaml序列化异常,{}", configFile, e);
            return IssueCategoryConfiguration._default();
        }
    }


}
