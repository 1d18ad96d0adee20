/*
 * Stores covered and uncovered counts and computes a whole-number coverage percentage from them on
 * read.
 */
package com.pritevel.codex.svs.utils.tree.attribute;

import java.util.Optional;

/**
 * @ClassName JunitCovertAttribute
 * @description: 单元测试覆盖率属性
 */
public class JunitCovertAttribute {

    private Integer uncovered;
    private Integer covered;
    private Long covertRate;

    public Integer getUncovered() {
        return uncovered;
    }

    public void setUncovered(Integer uncovered) {
        this.uncovered = uncovered;
    }

    public Integer getCovered() {
        return covered;
    }

    public void setCovered(Integer covered) {
        this.covered = covered;
    }

    public Long getCovertRate() {
        // Null counts are read as zero, so with both unset the total is 0 and 100 is returned.
        int covered = Optional.ofNullable(this.covered).orElse(0);
        int uncovered = Optional.ofNullable(this.uncovered).orElse(0);

        int total = covered + uncovered;
        if (total == 0) {
            return 100L;
        }
        // With covered 2 and uncovered 1, 6666.67 rounds to 6667 and long division by 100
        // truncates it to 66. Only this path updates the stored field.
        covertRate = Math.round(covered * 100.0 / total * 100.0) / 100L;
        return covertRate;
    }
}
