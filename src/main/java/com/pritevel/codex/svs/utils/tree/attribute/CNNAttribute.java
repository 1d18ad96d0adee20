/*
 * Holds one nullable Integer score behind a plain getter and setter, with no computation or
 * validation.
 */
package com.pritevel.codex.svs.utils.tree.attribute;

/**
 * @ClassName CNNAttribute
 * @description: 代码圈复杂属性模型
 */
public class CNNAttribute {

    //圈复杂度
    private Integer cnn;

    public Integer getCnn() {
        return cnn;
    }

    public void setCnn(Integer cnn) {
        this.cnn = cnn;
    }
}
