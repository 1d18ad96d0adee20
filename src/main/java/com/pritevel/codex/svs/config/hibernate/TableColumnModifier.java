/*
 * Widens selected table columns to text when the application starts. On bean initialization it
 * first reads the JDBC URL to choose a column-type query for DM, MySQL or MariaDB. Then, for each
 * listed table and column, it reads the current data type and issues ALTER TABLE ... MODIFY COLUMN
 * when the type differs. The chosen query is kept in activeQuerySql, so initQuerySql must run
 * before any modifyColumnType call.
 */
package com.pritevel.codex.svs.config.hibernate;

import java.sql.Connection;
import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 在应用程序启动时执行，将指定表列的数据类型修改为目标类型。
 */
@Component
public class TableColumnModifier {

    private static final Logger log = LoggerFactory.getLogger(TableColumnModifier.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Used when the URL contains ":dm:"; reads USER_TAB_COLUMNS and returns at most one row.
     */
    public static final String QUERY_COLUMN_TYPE_SQL_DM = "SELECT DATA_TYPE FROM USER_TAB_COLUMNS WHERE  TABLE_NAME = ? AND COLUMN_NAME = ? limit 1";
    /**
     * Used for MySQL and MariaDB URLs; DATABASE() limits the lookup to the connection's current
     * schema, so same-named tables in other schemas are not matched.
     */
    public static final String QUERY_COLUMN_TYPE_SQL = "SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE table_schema=(SELECT DATABASE()) AND TABLE_NAME = ? AND COLUMN_NAME = ?";

    /**
     * Null until initQuerySql sets it; every modifyColumnType call queries with it.
     */
    private String activeQuerySql;

    @PostConstruct
    public void execute() {
        // Must come first, because the modifications below depend on the query it selects.
        initQuerySql();
        modifyColumnType("project", "developer_login", "text");
        modifyColumnType("project", "project_manager_login", "text");
        modifyColumnType("project", "safety_responsibility_login", "text");
        modifyColumnType("project", "tester_login", "text");
        modifyColumnType("scan_vulnerability_trace", "rule_id", "text");
        modifyColumnType("issue_source_file", "file_name", "text");
        modifyColumnType("operation", "right_commit_message", "text");
        modifyColumnType("code_complexity_metric", "location", "text");
        modifyColumnType("code_complexity_metric", "filepath", "text");
        modifyColumnType("code_complexity_metric", "method", "text");
        modifyColumnType("code_complexity_metric", "function_def", "text");
    }

    /**
     * 根据 JDBC URL 判断数据库类型，选择查询字段类型的 SQL
     */
    private void initQuerySql() {
        try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
            String jdbcUrl = connection.getMetaData().getURL().toLowerCase();
            if (jdbcUrl.contains(":dm:")) {
                this.activeQuerySql = QUERY_COLUMN_TYPE_SQL_DM;
                log.info("当前使用达梦数据库");
            } else if (jdbcUrl.contains(":mysql:")) {
                this.activeQuerySql = QUERY_COLUMN_TYPE_SQL;
                log.info("当前使用 MySQL 数据库");
            } else if (jdbcUrl.contains(":mariadb:")) {
                this.activeQuerySql = QUERY_COLUMN_TYPE_SQL;
                log.info("当前使用 mariadb 数据库");
            } else {
                throw new IllegalStateException("不支持的数据库类型，URL=" + jdbcUrl);
            }
        } catch (Exception e) {
            // The IllegalStateException for an unsupported URL is also caught here and rethrown
            // wrapped in RuntimeException, so bean creation fails and no column is touched.
            log.error("获取数据库类型失败", e);
            throw new RuntimeException(e);
        }
    }

    private void modifyColumnType(String tableName, String columnName, String newDataType) {
        // 查询当前表字段类型
        List<String> dataTypes = jdbcTemplate.queryForList(activeQuerySql, String.class, tableName, columnName);
        // An empty result means the table or column does not exist, and the null check below skips
        // it.
        String dataType = dataTypes.isEmpty() ? null : dataTypes.get(0);
        if (Objects.isNull(dataType)) {
            // 字段不存在，直接跳过
            return;
        }
        // The comparison ignores case, so a catalog value of "TEXT" matches "text"; a column that
        // is already text is left alone, so later startups issue no ALTER.
        if (!dataType.equalsIgnoreCase(newDataType)) {
            String alterSql = String.format("ALTER TABLE %s MODIFY COLUMN %s %s", tableName, columnName, newDataType);
            // Alter failures are logged and swallowed, so one failing column does not stop the
            // remaining columns or startup.
            try {
                log.info("try to modify {}:{} {} to {}", tableName, columnName, dataType, newDataType);
                jdbcTemplate.execute(alterSql);
            } catch (Exception e) {
                log.error("modify column error", e);
            }
        }
    }

}
