/*
 * Defines the incremental scan modes with the byte stored for each: 0 is a full scan, 1 scans
 * against a baseline branch and 2 scans a given range.
 */
package com.pritevel.codex.svs.enums;

public class TaskEnum {

    /** 定义增量代码扫描的类型枚举 */
    public enum Incremental {
        /** 全量, 即非增量扫描 */
        ALL((byte) 0),
        /** 指定基线分支的增量扫描 */
        INCREMENTAL((byte) 1),
        /** 指定扫描范围的增量扫描  */
        SPECIFIED_RANGE((byte) 2);

        private final byte value;

        Incremental(byte value) {
            this.value = value;
        }


        public byte value() {
            return value;
        }

    }
}
