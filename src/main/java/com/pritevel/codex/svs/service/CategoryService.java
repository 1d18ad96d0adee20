package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.Category;
import com.pritevel.codex.svs.pojo.CategoryName;

import java.util.List;

/***
 * 漏洞分类查询服务类
 */
public interface CategoryService extends IService<Category> {

    /**
     * Returns one category for the given category id.
     */
    Category findById(Integer id);

    /**
     * Returns the name view of every category.
     */
    List<CategoryName> findAll();
}
