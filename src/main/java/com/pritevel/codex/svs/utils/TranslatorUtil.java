package com.pritevel.codex.svs.utils;

import com.pritevel.codex.svs.mapper.CategoryMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Translates vulnerability categories to display text and back. No translation data ships with
 * this build, so every text is returned as it is and the message map holds the titles of the
 * category table.
 */
@Component
public class TranslatorUtil {

    @Resource
    private CategoryMapper categoryMapper;

    /**
     * Identity, so reverseTranslate(translate(c)) is always c.
     */
    public String translate(String category) {
        return category;
    }

    public String reverseTranslate(String text) {
        return text;
    }

    /**
     * Category key to display text: each title of the category table to itself, in id order.
     */
    public Map<String, String> getMessageMap() {
        Map<String, String> messageMap = new LinkedHashMap<>();
        // Key and value are the same title, so a lookup returns its key; a repeated title keeps
        // one entry at its first position.
        categoryMapper.findAll().forEach(row -> messageMap.put(row.get("title"), row.get("title")));
        return messageMap;
    }
}
