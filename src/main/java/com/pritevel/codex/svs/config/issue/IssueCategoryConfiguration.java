/*
 * Holds issue category settings loaded from YAML: a threshold and a list of category-to-severity
 * pairs. Bean-style getters and setters let the YAML loader fill it, and getSeverityHashMap
 * flattens the list into a lookup map.
 */
package com.pritevel.codex.svs.config.issue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueCategoryConfiguration {

    /**
     * Stays 0 when the YAML omits it; the getter caps it on read.
     */
    private int threshold = 0;

    /**
     * <category,severity>
     */
    private List<SeverityMap> severityMap = Collections.emptyList();


    /**
     * Default instance with threshold 0 and an empty severity list.
     */
    public static IssueCategoryConfiguration _default() {
        return new IssueCategoryConfiguration();
    }

    public static class SeverityMap {
        private String category;

        private String severity;


        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }
    }


    /**
     * Only the upper side is clamped: a stored 7 reads as 4, while -1 is returned unchanged.
     */
    public int getThreshold() {
        // 阈值上限为 4
        return Math.min(threshold,4);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * <category,severity>
     */
    public Map<String, String> getSeverityHashMap() {
        // When a category appears twice, the later entry's severity wins; an empty list yields an
        // empty map.
        Map<String, String> result = new HashMap<>(severityMap.size());
        for (SeverityMap entry : severityMap) {
            result.put(entry.getCategory(), entry.getSeverity());
        }
        return result;
    }

    public List<SeverityMap> getSeverityMap() {
        return severityMap;
    }

    public void setSeverityMap(List<SeverityMap> severityMap) {
        this.severityMap = severityMap;
    }
}
