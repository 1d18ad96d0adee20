package com.pritevel.codex.svs.utils;

import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Translates vulnerability categories to display text and back. No translation data ships with
 * this build, so every text is returned as it is and the message map is empty.
 */
@Component
public class TranslatorUtil {

    public String translate(String category) {
        return category;
    }

    public String reverseTranslate(String text) {
        return text;
    }

    /**
     * Category key to display text.
     */
    public Map<String, String> getMessageMap() {
        return Collections.emptyMap();
    }
}
