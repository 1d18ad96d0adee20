package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.Category;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Category lookups; findById returns a single row for the given type id.
 */
public interface CategoryMapper extends BaseMapper<Category> {

    /**
     * 根据类型id查询规则类别信息
     *
     * @param id 类型id
     * @return 规则类别信息
     */
    Category findById(@Param("id") Integer id);

    /**
     * 查询所有规则类别
     *
     * @return 所有规则类别
     */
    List<Map<String,String>> findAll();

    /**
     * 查询所有规则类别
     *
     * @return 所有规则类别
     */
    List<Category> list();


}
