/*
 * Holds a two-way mapping between external and internal rule IDs, filled once when the class
 * initializes from the classpath resource rule_map.bin. The resource bytes are decrypted by
 * FileEncrypt, gunzipped, and parsed as a JSON object whose keys are external IDs and whose values
 * are internal IDs. Both lookups return null for an unknown ID, and also when the resource is
 * absent or fails to load, since the maps then stay empty.
 */
package com.pritevel.codex.svs.common;

import cn.hutool.core.compress.Gzip;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pritevel.codex.svs.utils.FileEncrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * RuleId映射管理类
 */
public class RuleIdUtil {
    /**
     * All members are static, so no instances are created.
     */
    private RuleIdUtil() {
    }

    public static final Logger log = LoggerFactory.getLogger(RuleIdUtil.class);

    /**
     * 内部ID映射到外部ID
     */
    public static final Map<String, String> INTERNAL_MAP_EXTERNAL = new HashMap<>(40000);
    /**
     * 外部ID映射到内部ID
     */
    public static final Map<String, String> EXTERNAL_MAP_INTERNAL = new HashMap<>(40000);

    static {
        ClassPathResource ruleIdMapBinFile = new ClassPathResource("rule_map.bin");
        if (ruleIdMapBinFile.exists()) {
            try {
                // Order matters: the decrypted bytes must be gzip data, and the unzipped bytes
                // must be JSON.
                byte[] decrypted = FileEncrypt.decrypt(ruleIdMapBinFile.getInputStream().readAllBytes());
                ByteArrayOutputStream cache = new ByteArrayOutputStream();
                Gzip gzip = Gzip.of(new ByteArrayInputStream(decrypted), cache);
                gzip.unGzip();
                Map<String, String> mapFromFile = JsonUtil.OBJECT_MAPPER.readValue(
                        cache.toByteArray(),
                        new TypeReference<>() {
                        }
                );
                // If two external IDs share an internal ID, the reverse map keeps whichever one
                // the iteration reaches last.
                mapFromFile.forEach((key, value) -> {
                    EXTERNAL_MAP_INTERNAL.put(key, value);
                    INTERNAL_MAP_EXTERNAL.put(value, key);
                });
            } catch (IOException e) {
                // Parsing finishes before the maps are filled, so an IOException leaves both maps
                // empty. Exceptions of other types are not caught here and would fail class
                // initialization.
                log.error("加载RuleId映射失败", e);
            }
        }
    }

    /**
     * 根据外部id获取内部ID
     *
     * @param externalId 外部id
     * @return 内部id
     */
    public static String getInternalId(String externalId) {
        // 外部ID映射
        return EXTERNAL_MAP_INTERNAL.get(externalId);
    }

    /**
     * 根据内部id获取外部ID
     *
     * @param ruleId 内部id
     * @return 外部id
     */
    public static String getExternalId(String ruleId) {
        return INTERNAL_MAP_EXTERNAL.get(ruleId);
    }
}
