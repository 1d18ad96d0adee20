/*
 * Holds the int type codes for issue audit history records: 1 means a handler was assigned and 2
 * means the status changed.
 */
package com.pritevel.codex.svs.enums;

public class IssueAuditHistoryEnums {

    private IssueAuditHistoryEnums() {
    }

    public static class Type {
        /** 分配处理人 */
        public static final int ASSIGN_HANDLER = 1;
        /** 修改漏洞状态 */
        public static final int CHANGE_STATUS = 2;
        private Type() {
        }
    }
}
