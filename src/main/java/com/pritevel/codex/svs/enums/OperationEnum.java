package com.pritevel.codex.svs.enums;

import com.pritevel.codex.svs.config.enums.EnumDescription;
import com.pritevel.codex.svs.config.enums.NumberEnum;

public class OperationEnum {


    /**
     * 任务的状态
     */
    public enum Status implements NumberEnum {
        /**
         * 未执行
         */
        @EnumDescription("未执行")
        NOT_EXECUTED((byte) 0),
        /**
         * 执行中
         */
        @EnumDescription("执行中")
        EXECUTING((byte) 1),
        /**
         * 执行成功
         */
        @EnumDescription("执行成功")
        SUCCESS((byte) 2),
        /**
         * 执行失败
         */
        @EnumDescription("执行失败")
        FAILURE((byte) 3),
        /**
         * 已停止
         */
        @EnumDescription("已停止")
        STOPPED((byte) 4),
        /**
         * 已暂停
         */
        @EnumDescription("已暂停")
        PAUSED((byte) 5),
        /**
         * 等待执行
         */
        @EnumDescription("等待执行")
        WAITING((byte) 6);

        private final byte code;

        Status(byte code) {
            this.code = code;
        }

        @Override
        public Integer code() {
            // Widening keeps the value; byte 6 becomes Integer 6.
            return Integer.valueOf(this.code);
        }

        /**
         * The status of a stored code, e.g. 1 gives EXECUTING (null for null or an unknown code). Hutool's
         * BeanUtil.copyProperties uses it to copy Operation.status (Byte) into an OperationInfo.
         */
        public static Status of(Byte code) {
            return code == null ? null : com.pritevel.codex.svs.config.enums.BaseEnum.getEnum(Status.class, code.intValue());
        }
    }


}
