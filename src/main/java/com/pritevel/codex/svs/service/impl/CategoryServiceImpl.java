/*
 * Serves category data on top of MyBatis-Plus ServiceImpl. A single category is looked up through
 * the mapper, while the full listing comes from the translator's in-memory message map rather than
 * from a database query.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.Category;
import com.pritevel.codex.svs.mapper.CategoryMapper;
import com.pritevel.codex.svs.pojo.CategoryName;
import com.pritevel.codex.svs.service.CategoryService;
import com.pritevel.codex.svs.utils.TranslatorUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CategoryServiceImpl extends ServiceImpl<CategoryMapper, Category> implements CategoryService{

    @Resource
    private TranslatorUtil translatorUtil;

    @Override
    public Category findById(Integer id) {
        // Delegates to the mapper's own findById query; baseMapper is the CategoryMapper wired in
        // by ServiceImpl.
        return baseMapper.findById(id);
    }

    @Override
    public List<CategoryName> findAll() {
        // Categories are built from the translator's message map (the category table's titles); each
        // key becomes the category key and its message the title.
        Map<String, String> messageMap = translatorUtil.getMessageMap();
        // Each map entry yields exactly one CategoryName. The list order follows the map's entry
        // iteration order, and an empty map gives an empty list.
        return messageMap.entrySet().stream().map(entity -> {
            CategoryName categoryName = new CategoryName();
            categoryName.setKey(entity.getKey());
            categoryName.setTitle(entity.getValue());
            return categoryName;
        }).collect(Collectors.toList());
    }
}
