/*
 * Applies sort order to MyBatis-Plus pagination from a client-supplied field and direction. A
 * field that passes the character check is converted from camelCase to snake_case and added,
 * together with the reserve column, in one direction; otherwise the caller's default order items
 * are used. The two setOrder overloads differ only in taking the defaults as a list or as varargs.
 */
package com.pritevel.codex.svs.config.page;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;

import java.util.List;

public class OrderUtil {
    /**
     * 设置排序条件到 MyBatis-Plus 的分页插件中
     *
     * @param page              分页对象
     * @param sortField         排序字段
     * @param sortOrder         排序顺序，非空且不为 'ascend' 时按降序
     * @param reserve           附加排序字段
     * @param defaultOrderItems 默认排序条件
     */
    public static void setOrder(Page page, String sortField, String sortOrder, String reserve, List<OrderItem> defaultOrderItems) {
        // A null or empty field, or one containing anything but letters, digits, underscore and
        // dot, falls back to the defaults.
        if (!Strings.isNullOrEmpty(sortField) && isColumnName(sortField)) {
            // "userName" in any letter case is sorted as realName, which becomes real_name.
            if (sortField.equalsIgnoreCase("userName")) {
                sortField = "realName";
            }
            // Only a non-empty value other than "ascend" sorts descending. With sortField
            // "createTime", sortOrder "descend" and reserve "id", DESC is added on create_time and
            // id; a null, empty or "ASCEND" order gives ASC.
            if (!Strings.isNullOrEmpty(sortOrder) && !"ascend".equalsIgnoreCase(sortOrder)) {
                page.addOrder(OrderItem.descs(camelhumpToUnderline(sortField), reserve));
            } else {
                //前端不排序或者正序的时候不默认填充desc(create_time)
                page.addOrder(OrderItem.ascs(camelhumpToUnderline(sortField), reserve));
            }
        } else {
            page.addOrder(defaultOrderItems);
        }
    }

    public static void setOrder(Page page, String sortField, String sortOrder, String reserve, OrderItem... items) {
        // Same rules as the list overload, with the defaults passed as varargs.
        if (!Strings.isNullOrEmpty(sortField) && isColumnName(sortField)) {
            if (sortField.equalsIgnoreCase("userName")) {
                sortField = "realName";
            }
            if (!Strings.isNullOrEmpty(sortOrder) && !"ascend".equalsIgnoreCase(sortOrder)) {
                page.addOrder(OrderItem.descs(camelhumpToUnderline(sortField), reserve));
            } else {
                //前端不排序或者正序的时候不默认填充desc(create_time)
                page.addOrder(OrderItem.ascs(camelhumpToUnderline(sortField), reserve));
            }
        } else {
            page.addOrder(items);
        }
    }

    /**
     * 排序字段只允许由字母、数字、下划线和点组成
     */
    private static boolean isColumnName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char chr = name.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits; an empty name
            // passes, but both callers reject empty fields first.
            if (!Character.isLetterOrDigit(chr) && chr != '_' && chr != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * 驼峰法转下划线
     */
    public static String camelhumpToUnderline(String inputString) {
        StringBuilder result = new StringBuilder();
        if (inputString != null && inputString.length() > 0) {
            for (int i = 0; i < inputString.length(); i++) {
                char chr = inputString.charAt(i);
                // Each uppercase letter becomes an underscore plus its lowercase form, so
                // "createTime" becomes "create_time", while a leading capital yields a leading
                // underscore; null or empty input returns "".
                if (Character.isUpperCase(chr)) {
                    result.append("_").append(inputString.substring(i, i + 1).toLowerCase());
                } else {
                    result.append(chr);
                }
            }
        }
        return result.toString();
    }
}
