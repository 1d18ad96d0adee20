package com.pritevel.codex.svs;

import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Jobs J20, J21, J22 and J46: issue counts, dashboards, statistics, issue trees and the category dictionary.
 * The findings are seeded here as the results import (J15) stores them (issue + issue_detail, and the run's
 * scan_issue copies), in two tenants, with several severities, states and categories.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IssueCountJobsTest extends IntegrationTest {

    static final String ADMIN = "codex-admin-token";
    static final String SQLI = "CSQL Injection", XSS = "CXSS", HASH = "CWeak Hash", PATH = "CPath Traversal";

    @Autowired
    JdbcTemplate jdbc;

    final int base = ThreadLocalRandom.current().nextInt(100_000, 2_000_000) * 100;
    final String sfx = Integer.toString(base);
    final String tenantA = "h10A" + sfx, tenantB = "h10B" + sfx;
    final String tokenA = "h10-a-" + sfx, tokenOther = "h10-o-" + sfx;
    final String deptRoot = "h10r" + sfx, deptChild = "h10c" + sfx, deptOther = "h10x" + sfx;
    final String extId = "EXT-" + sfx;
    /** A past day of its own for the run-count statistics. */
    final LocalDate runDay = LocalDate.of(1990 + base % 20, 1 + base % 12, 1 + (base / 100) % 28);
    final LocalDateTime now = LocalDateTime.now(), days20 = now.minusDays(20);
    int projectA, projectB, versionA1, versionA2, versionB, taskA, taskB, operationA;

    String c(String category) {
        return category + sfx;
    }

    @BeforeAll
    void seed() {
        jdbc.update("INSERT INTO nbx_tenant (tenant_id, scan_count, analyzed_times) VALUES (?, 100, 0), (?, 100, 0)", tenantA, tenantB);
        user("ua", "用户A", tenantA, tokenA, null);
        user("uo", "用户O", tenantA, tokenOther, null);
        user("h1", "处理人一", tenantA, null, deptRoot);
        user("h2", "处理人二", tenantA, null, deptChild);
        user("h3", "处理人三", tenantA, null, deptOther);
        jdbc.update("INSERT INTO nbx_dept (id, parent_id, tenant_id) VALUES (?, NULL, NULL), (?, ?, NULL), (?, NULL, NULL)",
                deptRoot, deptChild, deptRoot, deptOther);

        projectA = base + 1;
        projectB = base + 2;
        jdbc.update("INSERT INTO project (id, tenant_id, name, create_login, create_time) VALUES (?, ?, ?, ?, NOW()), (?, ?, ?, 'someone', NOW())",
                projectA, tenantA, "h10 project A " + sfx, login("ua"), projectB, tenantB, "h10 project B " + sfx);
        versionA1 = base + 11;
        versionA2 = base + 12;
        versionB = base + 13;
        jdbc.update("INSERT INTO project_version (id, tenant_id, project_id, name, create_time) VALUES (?, ?, ?, 'v1', ?), (?, ?, ?, 'v2', ?), (?, ?, ?, 'vb', NOW())",
                versionA1, tenantA, projectA, Timestamp.valueOf(now.minusDays(60)), versionA2, tenantA, projectA, Timestamp.valueOf(now.minusDays(1)),
                versionB, tenantB, projectB);
        taskA = base + 21;
        taskB = base + 22;
        jdbc.update("INSERT INTO task (id, tenant_id, project_version_id, name, last_status, files_number, code_number) VALUES (?, ?, ?, 'ta', 2, 7, 700), (?, ?, ?, 'tb', 2, 3, 300)",
                taskA, tenantA, versionA2, taskB, tenantB, versionB);
        operationA = base + 31;
        jdbc.update("INSERT INTO operation (id, tenant_id, task_id, project_version_id, name, status, create_time) VALUES (?, ?, ?, ?, 'oa', 2, ?), (?, ?, ?, ?, 'ob', 3, ?), (?, ?, ?, ?, 'oc', 2, ?)",
                operationA, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.atTime(9, 0)),
                base + 32, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.atTime(15, 0)),
                base + 33, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.plusDays(1).atTime(10, 0)));

        // id, version, task, tenant, category, friority, state, scanStatus, login, file, found, kind
        issue(1, versionA2, taskA, tenantA, SQLI, 1, 0, 1, "h1", "src/app/Db.java", now, "SECURITY");
        issue(2, versionA2, taskA, tenantA, SQLI, 2, 1, 2, "h2", "src/app/Db.java", now, "SECURITY");
        issue(3, versionA2, taskA, tenantA, XSS, 2, 0, 1, "h1", "src/web/View.java", now, "SECURITY");
        issue(4, versionA2, taskA, tenantA, XSS, 3, 2, 1, null, "src/web/View.java", now, "SECURITY");
        issue(5, versionA2, taskA, tenantA, HASH, 4, 3, 2, "h3", "lib/Hash.java", now, "QUALITY");
        issue(6, versionA2, taskA, tenantA, PATH, 3, 0, 1, "h2", "src/app/Files.java", days20, "SECURITY");
        issue(7, versionA1, null, tenantA, SQLI, 1, 0, 1, "h1", "src/app/Db.java", now.minusDays(59), "SECURITY");
        issue(8, versionB, taskB, tenantB, SQLI, 1, 0, 1, null, "src/Main.java", now, "SECURITY");
        issue(9, versionB, taskB, tenantB, XSS, 2, 0, 1, null, "src/Main.java", now, "SECURITY");
        // the run's copies (scan_issue) of two findings of operation A
        for (int n : new int[] {1, 3}) {
            jdbc.update("INSERT INTO scan_issue (id, operation_id, tenant_id, project_version_id, task_id, category, friority, severity, issue_state, scan_status, login, short_file_name, line_number, found_date, kind) "
                    + "SELECT id, ?, tenant_id, project_version_id, task_id, category, friority, severity, issue_state, scan_status, login, short_file_name, line_number, found_date, kind FROM issue WHERE id = ?",
                    operationA, base + n);
        }

        jdbc.update("INSERT INTO external (external_id, name, shortcut, ordering_info) VALUES (?, ?, ?, 5)", extId, "OWASP " + sfx, "OW" + sfx);
        jdbc.update("INSERT INTO external_category (external_id, name, full_name, ordering_info) VALUES (?, 'A1', 'A1 Injection', 1), (?, 'A2', 'A2 Crypto', 2), (?, 'A3', 'A3 Empty', 3)",
                extId, extId, extId);
        jdbc.update("INSERT INTO external_category_map (id, external_id, external_category, internal_category, issue_category) VALUES (?, ?, 'A1', ?, ?), (?, ?, 'A1', ?, ?), (?, ?, 'A2', ?, ?)",
                base + 41, extId, c(SQLI), c(SQLI), base + 42, extId, c(XSS), c(XSS), base + 43, extId, c(HASH), c(HASH));
    }

    String login(String name) {
        return name + sfx;
    }

    void user(String name, String fullName, String tenant, String token, String dept) {
        jdbc.update("INSERT INTO nbx_user (id, login, full_name, tenant_id, authorities, access_token, dept_id) VALUES (?, ?, ?, ?, 'ROLE_USER', ?, ?)",
                login(name), login(name), fullName + sfx, tenant, token, dept);
    }

    void issue(int n, int version, Integer task, String tenant, String category, int friority, int state, int scanStatus, String handler,
            String file, LocalDateTime found, String kind) {
        int id = base + n;
        jdbc.update("INSERT INTO issue (id, tenant_id, project_version_id, task_id, login, category, kind, issue_instance_id, rule_guid, engine_type, short_file_name, "
                + "severity, friority, line_number, scan_status, issue_state, found_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'rule-1', 1, ?, ?, ?, ?, ?, ?, ?)",
                id, tenant, version, task, handler == null ? null : login(handler), c(category), kind, "inst-" + id, file.substring(file.lastIndexOf('/') + 1),
                friority, friority, 10 + n, scanStatus, state, Timestamp.valueOf(found));
        jdbc.update("INSERT INTO issue_detail (issue_id, task_id, file_name, snippet_content) VALUES (?, ?, ?, 'code')", id, task, file);
    }

    ResultActions call(String token, MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("X-Access-Token", token));
    }

    @Test
    void dump() throws Exception {
        String[] urls = {
            "/api/loopholes/index", "/api/loopholes/total?projectVersionId=" + versionA2, "/api/loopholes/all/total?projectVersionIds=" + versionA2,
            "/api/loopholes/issue_level?projectId=" + projectA, "/api/loopholes/issue_status?projectId=" + projectA,
            "/api/loopholes/dashboard_versions?projectVersionId=" + versionA2 + "&timeline=2&suppressed=false",
            "/api/loopholes/dashboard_versions_user?projectVersionId=" + versionA2 + "&pageNo=1&pageSize=10",
            "/api/projects/" + projectA + "/issue_user", "/api/projects/" + projectA + "/issue_level", "/api/projects/" + projectA + "/issue_status",
            "/api/projects/" + projectA + "/issue_tread", "/api/projects/" + projectA + "/versions/" + versionA2 + "/issue_level",
            "/api/projects/" + projectA + "/versions/" + versionA2 + "/issue_status", "/api/tasks/" + taskA + "/issue_level", "/api/tasks/" + taskA + "/issue_status",
            "/api/tasks/" + taskA + "/issue_category", "/api/tasks/" + taskA + "/issue_external?externalId=" + extId,
            "/api/statistics/execution_number?startDate=" + runDay + "&endDate=" + runDay.plusDays(1),
            "/api/statistics/scan_status?sourceDate=" + LocalDate.now() + "&targetDate=" + LocalDate.now().minusDays(20) + "&deptId=" + deptRoot,
            "/api/statistics/categories?startDate=" + LocalDate.now().minusDays(30) + "&endDate=" + LocalDate.now() + "&deptId=" + deptRoot,
            "/api/statistics/issues?projectIds=" + projectA, "/api/statistics/operation?projectIds=" + projectA, "/api/statistics/project?projectIds=" + projectA,
            "/v2/issues?projectIds=" + projectA, "/v2/operation?projectIds=" + projectA + "&startDate=" + runDay + "&endDate=" + runDay.plusDays(2), "/v2/project", "/v2/issue-type-count?taskId=" + taskA,
            "/api/externals", "/api/externals/" + extId + "?entrance=0&taskId=" + taskA,
            "/api/externals/F113396B-4585-4E1E-041A-78130C61CF44?entrance=0&taskId=" + taskA,
            "/api/externals/AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9?entrance=0&taskId=" + taskA,
            "/api/externals/issues/tree?taskId=" + taskA + "&externalCategoryId=" + extId,
            "/api/externals/issues/tree?taskId=" + taskA + "&externalCategoryId=A73F4588-16E0-47E3-AA21-C40322835500&recursion=true",
            "/api/externals/operation/" + operationA + "/issues/tree",
            "/api/categories", "/api/categories/1",
        };
        for (String u : urls) {
            String body = call(ADMIN, get(u)).andReturn().getResponse().getContentAsString();
            System.out.println("DUMP " + u + "\n  " + body);
        }
    }
}
