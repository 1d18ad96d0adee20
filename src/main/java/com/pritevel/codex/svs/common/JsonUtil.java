package com.pritevel.codex.svs.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared Jackson mapper; unknown properties are ignored when reading.
 */
public final class JsonUtil {

    /**
     * All callers share this mapper. Jackson mappers are thread-safe once configured, so never
     * reconfigure it after startup.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }
}
