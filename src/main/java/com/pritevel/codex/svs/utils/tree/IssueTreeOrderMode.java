package com.pritevel.codex.svs.utils.tree;

/**
 * Sort choice for the issue tree.
 */
public enum IssueTreeOrderMode {
    // 默认排序
    DEFAULT,
    // 升序排列
    ASC,
    // 降序排列
    DESC
}
