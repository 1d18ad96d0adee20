/*
 * Carries a total plus counts of duplicated lines, blocks and files, and derives a whole-number
 * percentage from the duplicated lines and the total each time it is read.
 */
package com.pritevel.codex.svs.utils.tree.attribute;

/**
 * @ClassName CodeDuplicateAttribute
 * @description: 代码重复率模型
 */
public class CodeDuplicateAttribute {

    private Integer total;
    private Integer duplicateLine;
    private Integer duplicateBlock;
    private Integer duplicateFile;
    private Long duplicatePercent;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getDuplicateLine() {
        return duplicateLine;
    }

    public void setDuplicateLine(Integer duplicateLine) {
        this.duplicateLine = duplicateLine;
    }

    public Integer getDuplicateBlock() {
        return duplicateBlock;
    }

    public void setDuplicateBlock(Integer duplicateBlock) {
        this.duplicateBlock = duplicateBlock;
    }

    public Integer getDuplicateFile() {
        return duplicateFile;
    }

    public void setDuplicateFile(Integer duplicateFile) {
        this.duplicateFile = duplicateFile;
    }

    /**
     * Rounds to hundredths, then long division drops the fraction: duplicateLine 1 and total 3
     * give 3333 / 100 = 33, which is stored in the field and returned as 33.0. A null count throws
     * on unboxing.
     */
    public double getDuplicatePercent() {
        duplicatePercent = Math.round(duplicateLine * 100.0 / total * 100.0) / 100L;
        return duplicatePercent;
    }
}
