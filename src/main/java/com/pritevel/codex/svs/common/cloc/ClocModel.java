/*
 * Wraps the JSON that cloc prints in by-file-by-lang mode, keeping only its by_file and by_lang
 * objects. Their entries are converted on demand into SumByLang or SumByFile beans through the
 * shared ObjectMapper. A null tree, a missing section or a non-object value gives an empty result
 * rather than null, so ClocUtil can hand back a ClocModel even after a failure. Each getter
 * converts again on every call.
 */
package com.pritevel.codex.svs.common.cloc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pritevel.codex.svs.common.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class ClocModel {
    private final JsonNode byFile;
    private final JsonNode byLang;

    public ClocModel(JsonNode jsonNode) {
        // A null tree leaves both sections null, which every getter treats as empty.
        byFile = jsonNode == null ? null : jsonNode.get(KEY.BY_FILE);
        byLang = jsonNode == null ? null : jsonNode.get(KEY.BY_LANG);
    }

    public static class KEY {
        public static final String SUM = "SUM";
        public static final String HEADER = "header";
        public static final String BY_FILE = "by_file";
        public static final String BY_LANG = "by_lang";
    }

    /**
     * Returns the totals found under by_lang.SUM, or a zeroed SumByLang when that entry is missing
     * or not an object.
     */
    public SumByLang getSum() {
        if (Objects.isNull(byLang) || !byLang.isObject()) {
            return SumByLang.empty();
        }

        ObjectNode node = (ObjectNode) byLang;
        JsonNode sum = node.get(KEY.SUM);
        if (Objects.isNull(sum) || !sum.isObject()) {
            return SumByLang.empty();
        }

        return JsonUtil.OBJECT_MAPPER.convertValue(sum, SumByLang.class);
    }

    public Map<String, SumByLang> getSumGroupByLang() {
        return parseToMap(byLang, SumByLang.class);
    }

    public Map<String, SumByFile> getSumGroupByFile() {
        return parseToMap(byFile, SumByFile.class);
    }

    /**
     * Turns each per-language or per-file object into a bean keyed by its name. It skips the SUM
     * and header entries and any value that is not an object.
     */
    private <T> Map<String, T> parseToMap(JsonNode clocNode, Class<T> clazz) {
        if (Objects.isNull(clocNode) || !clocNode.isObject()) {
            return Collections.emptyMap();
        }

        ObjectNode node = (ObjectNode) clocNode;
        // The capacity subtracts the two entries, SUM and header, that the loop skips.
        Map<String, T> result = new HashMap<>(node.size() - 2);
        node.fields().forEachRemaining(entry -> {
            String key = entry.getKey();
            if (StringUtils.equalsAny(key, KEY.SUM, KEY.HEADER)) {
                return;
            }
            JsonNode value = entry.getValue();
            if (Objects.isNull(value) || !value.isObject()) {
                return;
            }
            result.put(key, JsonUtil.OBJECT_MAPPER.convertValue(value, clazz));
        });
        return result;
    }
}
