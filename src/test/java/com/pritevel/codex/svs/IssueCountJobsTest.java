/*
 * Seeds one isolated data set once, then checks through MockMvc calls that the count, dashboard,
 * statistics and tree endpoints return the exact numbers that set yields. Every id, tenant, login
 * and category carries a random suffix, so rows from other runs never fall into the counts. The
 * helpers user, issue and c keep that suffixing in one place. Each test only reads the seeded
 * rows, except the category dictionary test, which adds a row of its own, so the tests can run in
 * any order.
 */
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
 * Issue counts, dashboards, statistics, issue trees and the category dictionary.
 * The findings are seeded here as the results import stores them (issue + issue_detail, and the run's
 * scan_issue copies), in two tenants, with several severities, states and categories.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IssueCountJobsTest extends IntegrationTest {

    static final String ADMIN = "codex-admin-token";
    /**
     * Raw names only: every row stores them with the suffix through c, so expectations and the
     * external map must wrap them in c as well.
     */
    static final String SQLI = "CSQL Injection", XSS = "CXSS", HASH = "CWeak Hash", PATH = "CPath Traversal";

    @Autowired
    JdbcTemplate jdbc;

    /**
     * A random int from 100000 to 1999999 times 100, so this run's ids base + 1 to base + 43 stay
     * inside a block of 100 of their own. The largest possible id, 199999943, stays well inside
     * int range. Example: 123456 gives base 12345600.
     */
    final int base = ThreadLocalRandom.current().nextInt(100_000, 2_000_000) * 100;
    final String sfx = Integer.toString(base);
    final String tenantA = "countA" + sfx, tenantB = "countB" + sfx;
    final String tokenA = "count-a-" + sfx, tokenOther = "count-o-" + sfx;
    final String deptRoot = "deptR" + sfx, deptChild = "deptC" + sfx, deptOther = "deptX" + sfx;
    final String extId = "EXT-" + sfx;
    /** A past day of its own for the run-count statistics. */
    final LocalDate runDay = LocalDate.of(1930, 1, 1).plusDays((base / 100 % 10_000) * 3L);
    final LocalDateTime now = LocalDateTime.now(), days20 = now.minusDays(20);
    int projectA, projectB, versionA1, versionA2, versionB, taskA, taskB, operationA;

    /**
     * Example: c(XSS) with suffix 12345600 gives CXSS12345600.
     */
    String c(String category) {
        return category + sfx;
    }

    @BeforeAll
    void seed() {
        jdbc.update("INSERT INTO nbx_tenant (tenant_id, scan_count, analyzed_times) VALUES (?, 100, 0), (?, 100, 0)", tenantA, tenantB);
        // ua creates project A below, while uo is in the same tenant without that link; only these
        // two have tokens. h1, h2 and h3 are handlers in the root, child and other departments.
        user("ua", "用户A", tenantA, tokenA, null);
        user("uo", "用户O", tenantA, tokenOther, null);
        user("h1", "处理人一", tenantA, null, deptRoot);
        user("h2", "处理人二", tenantA, null, deptChild);
        user("h3", "处理人三", tenantA, null, deptOther);
        // The child's parent_id points at deptRoot, so root-department statistics count h2's
        // findings along with h1's, but not h3's.
        jdbc.update("INSERT INTO nbx_dept (id, parent_id, tenant_id) VALUES (?, NULL, NULL), (?, ?, NULL), (?, NULL, NULL)",
                deptRoot, deptChild, deptRoot, deptOther);

        projectA = base + 1;
        projectB = base + 2;
        jdbc.update("INSERT INTO project (id, tenant_id, name, create_login, create_time) VALUES (?, ?, ?, ?, NOW()), (?, ?, ?, 'someone', NOW())",
                projectA, tenantA, "count project A " + sfx, login("ua"), projectB, tenantB, "count project B " + sfx);
        versionA1 = base + 11;
        versionA2 = base + 12;
        versionB = base + 13;
        // Version A1 is 60 days old and A2 one day old; the trend test expects keys v1 then v2.
        jdbc.update("INSERT INTO project_version (id, tenant_id, project_id, name, create_time) VALUES (?, ?, ?, 'v1', ?), (?, ?, ?, 'v2', ?), (?, ?, ?, 'vb', NOW())",
                versionA1, tenantA, projectA, Timestamp.valueOf(now.minusDays(60)), versionA2, tenantA, projectA, Timestamp.valueOf(now.minusDays(1)),
                versionB, tenantB, projectB);
        taskA = base + 21;
        taskB = base + 22;
        // The index for ua expects 7 files and 700 lines of code, so task B's 3 and 300 must stay
        // out.
        jdbc.update("INSERT INTO task (id, tenant_id, project_version_id, name, last_status, files_number, code_number) VALUES (?, ?, ?, 'ta', 2, 7, 700), (?, ?, ?, 'tb', 2, 3, 300)",
                taskA, tenantA, versionA2, taskB, tenantB, versionB);
        operationA = base + 31;
        // runDay is (base / 100 % 10000) * 3 days after 1 January 1930. For base 12345600 that is
        // 3456 * 3 = 10368 days, always in the past. Two runs fall on runDay and one on the next
        // day, giving execution counts 2 and 1.
        jdbc.update("INSERT INTO operation (id, tenant_id, task_id, project_version_id, name, status, create_time) VALUES (?, ?, ?, ?, 'oa', 2, ?), (?, ?, ?, ?, 'ob', 3, ?), (?, ?, ?, ?, 'oc', 2, ?)",
                operationA, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.atTime(9, 0)),
                base + 32, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.atTime(15, 0)),
                base + 33, tenantA, taskA, versionA2, Timestamp.valueOf(runDay.plusDays(1).atTime(10, 0)));

        // id, version, task, tenant, category, friority, state, scanStatus, login, file, found, kind; "srcx" is not inside "src"
        issue(1, versionA2, taskA, tenantA, SQLI, 1, 0, 1, "h1", "src/app/Db.java", now, "SECURITY");
        issue(2, versionA2, taskA, tenantA, SQLI, 2, 1, 2, "h2", "src/app/Db.java", now, "SECURITY");
        issue(3, versionA2, taskA, tenantA, XSS, 2, 0, 1, "h1", "src/web/View.java", now, "SECURITY");
        issue(4, versionA2, taskA, tenantA, XSS, 3, 2, 1, null, "src/web/View.java", now, "SECURITY");
        // Issue 5 is the only QUALITY finding. Its handler h3 sits outside the root department,
        // and its file lies under srcx.
        issue(5, versionA2, taskA, tenantA, HASH, 4, 3, 2, "h3", "srcx/Hash.java", now, "QUALITY");
        // Issue 6 is the only finding dated 20 days back, so it alone fills the earlier date in
        // the time-window checks.
        issue(6, versionA2, taskA, tenantA, PATH, 3, 0, 1, "h2", "src/app/Files.java", days20, "SECURITY");
        // Issue 7 is in version A1, has no task and is 59 days old. Project-wide counts include
        // it, while the task, version A2 and 30-day checks leave it out.
        issue(7, versionA1, null, tenantA, SQLI, 1, 0, 1, "h1", "src/app/Db.java", now.minusDays(59), "SECURITY");
        issue(8, versionB, taskB, tenantB, SQLI, 1, 0, 1, null, "src/Main.java", now, "SECURITY");
        issue(9, versionB, taskB, tenantB, XSS, 2, 0, 1, null, "src/Main.java", now, "SECURITY");
        // the run's copies (scan_issue) of two findings of operation A
        for (int n : new int[] {1, 3}) {
            // INSERT ... SELECT copies issue rows 1 and 3 under operation A, so the operation tree
            // finds exactly one SQLI and one XSS finding.
            jdbc.update("INSERT INTO scan_issue (id, operation_id, tenant_id, project_version_id, task_id, category, friority, severity, issue_state, scan_status, login, short_file_name, line_number, found_date, kind) "
                    + "SELECT id, ?, tenant_id, project_version_id, task_id, category, friority, severity, issue_state, scan_status, login, short_file_name, line_number, found_date, kind FROM issue WHERE id = ?",
                    operationA, base + n);
        }

        jdbc.update("INSERT INTO external (external_id, name, shortcut, ordering_info) VALUES (?, ?, ?, 5)", extId, "OWASP " + sfx, "OW" + sfx);
        jdbc.update("INSERT INTO external_category (external_id, name, full_name, ordering_info) VALUES (?, 'A1', 'A1 Injection', 1), (?, 'A2', 'A2 Crypto', 2), (?, 'A3', 'A3 Empty', 3)",
                extId, extId, extId);
        // A1 takes SQLI and XSS, A2 takes HASH, and A3 takes nothing. PATH has no mapping, which
        // puts it under the unclassified node of the issue tree.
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

    /**
     * handler is a short user name, stored as its suffixed login, or null for an unassigned
     * finding. task may be null, as for issue 7.
     */
    void issue(int n, int version, Integer task, String tenant, String category, int friority, int state, int scanStatus, String handler,
            String file, LocalDateTime found, String kind) {
        int id = base + n;
        // The id is base + n and the line number is 10 + n; severity and friority both get the
        // friority value. short_file_name keeps only the part after the last '/', e.g.
        // src/app/Db.java becomes Db.java. A name without '/' is kept whole, since lastIndexOf
        // then gives -1.
        jdbc.update("INSERT INTO issue (id, tenant_id, project_version_id, task_id, login, category, kind, issue_instance_id, rule_guid, engine_type, short_file_name, "
                + "severity, friority, line_number, scan_status, issue_state, found_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'rule-1', 1, ?, ?, ?, ?, ?, ?, ?)",
                id, tenant, version, task, handler == null ? null : login(handler), c(category), kind, "inst-" + id, file.substring(file.lastIndexOf('/') + 1),
                friority, friority, 10 + n, scanStatus, state, Timestamp.valueOf(found));
        // The full path goes to issue_detail, the only seeded place that keeps directories; the
        // path tree under src depends on it.
        jdbc.update("INSERT INTO issue_detail (issue_id, task_id, file_name, snippet_content) VALUES (?, ?, ?, 'code')", id, task, file);
    }

    /**
     * Sends the request through the inherited mvc, with the token as X-Access-Token.
     */
    ResultActions call(String token, MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("X-Access-Token", token));
    }

    @Test
    void issueCountsAndDashboardsOfProjectVersionAndTask() throws Exception {
        // Issues 1 to 6 have friorities 1, 2, 2, 3, 4, 3, so Critical, High, Medium and Low count
        // 1, 2, 2, 1 out of 6.
        call(ADMIN, get("/api/loopholes/total").param("projectVersionId", "" + versionA2)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.defectLevels[*].id", contains("Critical", "High", "Medium", "Low")))
                .andExpect(jsonPath("$.data.defectLevels[*].count", contains(1, 2, 2, 1)))
                .andExpect(jsonPath("$.data.defectLevels[0].total").value(6));
        call(ADMIN, get("/api/loopholes/total").param("projectVersionId", "" + versionA2).param("taskId", "" + taskA))
                .andExpect(jsonPath("$.data.defectLevels[0].total").value(6));
        // State 0 across both versions keeps issues 1, 3, 6 and 7, with friorities 1, 2, 3 and 1,
        // which gives 2, 1, 1, 0.
        call(ADMIN, get("/api/loopholes/all/total").param("projectVersionIds", versionA1 + "," + versionA2).param("issueStates", "0"))
                .andExpect(jsonPath("$.data.defectLevels[*].count", contains(2, 1, 1, 0)))
                .andExpect(jsonPath("$.data.defectLevels[0].total").value(4));
        // Project A holds issues 1 to 7: friority 1 in issues 1 and 7, 2 in 2 and 3, 3 in 4 and 6,
        // and 4 in 5.
        call(ADMIN, get("/api/projects/" + projectA + "/issue_level")).andExpect(jsonPath("$.data.total").value(7))
                .andExpect(jsonPath("$.data.defectLevels[*].friority", contains(1, 2, 3, 4)))
                .andExpect(jsonPath("$.data.defectLevels[*].value", contains(2, 2, 2, 1)));
        // States 0 and 1 drop issues 4 and 5, so friority 3 keeps only issue 6, and friority 4,
        // now empty, is not listed.
        call(ADMIN, get("/api/loopholes/issue_level").param("projectId", "" + projectA).param("issueStates", "0,1"))
                .andExpect(jsonPath("$.data.defectLevels[*].value", contains(2, 2, 1)));
        call(ADMIN, get("/api/projects/" + projectA + "/versions/" + versionA2 + "/issue_level").param("defectCategoryKey", c(XSS)))
                .andExpect(jsonPath("$.data.defectLevels[*].friority", contains(2, 3)));
        call(ADMIN, get("/api/tasks/" + taskA + "/issue_status")).andExpect(jsonPath("$.data.total").value(6))
                .andExpect(jsonPath("$.data.issueStates[*].issueState", contains(0, 1, 2, 3)))
                .andExpect(jsonPath("$.data.issueStates[*].value", contains(3, 1, 1, 1)));
        call(ADMIN, get("/api/loopholes/issue_status").param("projectId", "" + projectA).param("friority", "3"))
                .andExpect(jsonPath("$.data.issueStates[*].issueState", contains(0, 2)));
        // The counts are 2, 2, 1, 1; within each tie, the expected order follows the alphabetical
        // order of the category names.
        call(ADMIN, get("/api/tasks/" + taskA + "/issue_category"))
                .andExpect(jsonPath("$.data[*].category", contains(c(SQLI), c(XSS), c(PATH), c(HASH))))
                .andExpect(jsonPath("$.data[*].count", contains(2, 2, 1, 1)));
        // h1 handles issues 1 and 7 (friority 1) and issue 3 (friority 2), giving 2 and 1. Issue 4
        // has no handler and is the only finding under 待分配.
        call(ADMIN, get("/api/projects/" + projectA + "/issue_user"))
                .andExpect(jsonPath("$.data['处理人一" + sfx + "'][*].value", contains(2, 1)))
                .andExpect(jsonPath("$.data['待分配'][0].friority").value(3));
        call(ADMIN, get("/api/projects/" + projectA + "/issue_tread"))
                .andExpect(jsonPath("$.data.keys()", contains("v1", "v2")))
                .andExpect(jsonPath("$.data.v2[0].total").value(6)).andExpect(jsonPath("$.data.v2[0].high").value(2));
        // Version A2 has four handler groups (unassigned, h1, h2, h3), so totalRows is 4 though a
        // page holds 3. Each row is the name followed by counts for friorities 1 to 4.
        call(ADMIN, get("/api/loopholes/dashboard_versions_user").param("projectVersionId", "" + versionA2).param("pageNo", "1").param("pageSize", "3"))
                .andExpect(jsonPath("$.data.totalRows").value(4))
                .andExpect(jsonPath("$.data.rows[0]", contains("待分配", 0, 0, 1, 0)))
                .andExpect(jsonPath("$.data.rows[1]", contains("处理人一" + sfx, 1, 1, 0, 0)));
    }

    @Test
    void dashboardAndStatisticsTimeWindows() throws Exception {
        String today = LocalDate.now().toString(), before = LocalDate.now().minusDays(20).toString();
        // Only today's findings of version A2, issues 1 to 5, count here, one series per friority:
        // 1, 2, 1, 1.
        call(tokenA, get("/api/loopholes/dashboard_versions").param("projectVersionId", "" + versionA2).param("timeline", "1").param("suppressed", "false"))
                .andExpect(jsonPath("$.data.xAxisData", contains(today)))
                .andExpect(jsonPath("$.data.yAxisData[*].data", contains(contains(1), contains(2), contains(1), contains(1))));
        // Only the two found dates appear, with no empty days between them. The friority 3 series
        // has issue 6 on the earlier date and issue 4 today, while friority 1 has only issue 1
        // today.
        call(tokenA, get("/api/loopholes/dashboard_versions").param("projectVersionId", "" + versionA2).param("timeline", "2").param("suppressed", "false"))
                .andExpect(jsonPath("$.data.xAxisData", contains(before, today)))
                .andExpect(jsonPath("$.data.yAxisData[2].data", contains(1, 1)))
                .andExpect(jsonPath("$.data.yAxisData[0].data", contains(0, 1)));
        call(tokenA, get("/api/loopholes/dashboard_versions").param("projectVersionId", "" + versionA2).param("timeline", "6").param("endDate", before).param("suppressed", "false"))
                .andExpect(jsonPath("$.data.xAxisData", contains(before)));
        // Only h1 and h2 count under the root department, which leaves today's SQLI issues 1 and 2
        // and XSS issue 3. Exactly one of the two SQLI findings counts as recovered.
        call(ADMIN, get("/api/statistics/categories").param("startDate", today).param("endDate", today).param("deptId", deptRoot))
                .andExpect(jsonPath("$.data[*].name", containsInAnyOrder(c(SQLI), c(XSS))))
                .andExpect(jsonPath("$.data[?(@.name == '" + c(SQLI) + "')].recovered", contains(1)));
        call(ADMIN, get("/api/statistics/categories").param("startDate", before).param("endDate", today).param("deptId", deptRoot))
                .andExpect(jsonPath("$.data[*].name", containsInAnyOrder(c(SQLI), c(XSS), c(PATH))));
        // The counts come back as strings: 2 for runDay and 1 for the next day.
        call(ADMIN, get("/api/statistics/execution_number").param("startDate", runDay.toString()).param("endDate", runDay.plusDays(1).toString()))
                .andExpect(jsonPath("$.data.x", contains(runDay.toString(), runDay.plusDays(1).toString())))
                .andExpect(jsonPath("$.data.y", contains("2", "1")));
        // the overview defaults to the last 30 days (issue 7 is older); a start date of today leaves out issue 6
        call(ADMIN, get("/v2/issues").param("projectIds", "" + projectA))
                .andExpect(jsonPath("$.securityStatistics[*].count", contains(1, 2, 2, 0)));
        call(ADMIN, get("/v2/issues").param("projectIds", "" + projectA).param("startDate", today))
                .andExpect(jsonPath("$.securityStatistics[*].count", contains(1, 2, 1, 0)));
        call(ADMIN, get("/v2/operation").param("projectIds", "" + projectA).param("startDate", runDay.toString()).param("endDate", runDay.toString()))
                .andExpect(jsonPath("$.operationTrendStatistics[*].count", contains(2)))
                .andExpect(jsonPath("$.operationStatusStatistics[*].status", containsInAnyOrder("SUCCESS", "FAILURE")));
    }

    @Test
    void globalStatistics() throws Exception {
        String today = LocalDate.now().toString(), before = LocalDate.now().minusDays(20).toString();
        // the root department takes in its child department's handler (h2), not the other department (h3)
        call(ADMIN, get("/api/statistics/scan_status").param("sourceDate", today).param("targetDate", before).param("deptId", deptRoot))
                .andExpect(jsonPath("$.data[*].name", contains(today, before)))
                .andExpect(jsonPath("$.data[0].data", contains(2, 1, 0)))
                .andExpect(jsonPath("$.data[1].data", contains(1, 0, 0)));
        // Under the root department, today has issues 1 and 3 in scan status 1 and issue 2 in
        // status 2, hence 2, 1, 0; the earlier date has only issue 6. The child department has
        // only h2, whose one finding today, issue 2, has status 2.
        call(ADMIN, get("/api/statistics/scan_status").param("sourceDate", today).param("targetDate", before).param("deptId", deptChild))
                .andExpect(jsonPath("$.data[0].data", contains(0, 1, 0)));
        // The expected figures leave out issue 7, so state 0 counts 3, not 4, and SQLI counts 2.
        // The only QUALITY finding, issue 5, has friority 4, the last of the four quality counts.
        call(ADMIN, get("/api/statistics/issues").param("projectIds", "" + projectA))
                .andExpect(jsonPath("$.qualityStatistics[*].count", contains(0, 0, 0, 1)))
                .andExpect(jsonPath("$.statusStatistics[*].count", contains(3, 1, 1, 1)))
                .andExpect(jsonPath("$.issueTopStatistics[0:2].category", containsInAnyOrder(c(SQLI), c(XSS))))
                .andExpect(jsonPath("$.issueTopStatistics[*].count", contains(2, 2, 1, 1)))
                .andExpect(jsonPath("$.projectIssueTopStatistics[0].projectId").value(projectA));
        // Admin counts both projects across the two tenants, while asking for project A alone
        // gives 1.
        call(ADMIN, get("/api/statistics/project").param("projectIds", projectA + "," + projectB)).andExpect(jsonPath("$.projectTotal").value(2));
        call(ADMIN, get("/v2/project").param("projectIds", "" + projectA)).andExpect(jsonPath("$.projectTotal").value(1));
        call(ADMIN, get("/api/statistics/operation").param("projectIds", "" + projectA).param("startDate", runDay.toString()))
                .andExpect(jsonPath("$.operationTrendStatistics[*].count", contains(2, 1)));
        call(ADMIN, get("/v2/issue-type-count").param("versionId", "" + versionA2))
                .andExpect(jsonPath("$[*].category", containsInAnyOrder(c(SQLI), c(XSS), c(PATH), c(HASH))))
                .andExpect(jsonPath("$[?(@.category == '" + c(XSS) + "')].count", contains(2)));
    }

    @Test
    void issueTreesByExternalClassification() throws Exception {
        // The first three ids must exist before seeding; the seeded classification only has to
        // appear somewhere in the list.
        call(ADMIN, get("/api/externals")).andExpect(jsonPath("$.data[0:3].externalId", contains("A73F4588-16E0-47E3-AA21-C40322835500",
                "AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9", "F113396B-4585-4E1E-041A-78130C61CF44")))
                .andExpect(jsonPath("$.data[*].externalId", hasItem(extId)));
        // For task A, A1 collects issues 1 to 4 through SQLI and XSS, A2 collects issue 5 through
        // HASH, and A3, with no mapping, is a leaf with 0.
        call(ADMIN, get("/api/externals/" + extId).param("entrance", "0").param("taskId", "" + taskA))
                .andExpect(jsonPath("$.data[*].title", contains("A1", "A2", "A3")))
                .andExpect(jsonPath("$.data[*].count", contains(4, 1, 0)))
                .andExpect(jsonPath("$.data[0].fullName").value("A1 Injection"))
                .andExpect(jsonPath("$.data[0].children[*].title", contains(c(SQLI), c(XSS))))
                .andExpect(jsonPath("$.data[2].isLeaf").value(true));
        // Of A1's four findings, only issues 1 and 3 are in state 0, and issue 5 in A2 is in state
        // 3.
        call(ADMIN, get("/api/tasks/" + taskA + "/issue_external").param("externalId", extId).param("issueStates", "0"))
                .andExpect(jsonPath("$.data[*].count", contains(2, 0, 0)));
        // Filtered to h1, this classification lists task A's categories at the top level: issue 1
        // under SQLI and issue 3 under XSS.
        call(ADMIN, get("/api/externals/F113396B-4585-4E1E-041A-78130C61CF44").param("entrance", "0").param("taskId", "" + taskA).param("login", login("h1")))
                .andExpect(jsonPath("$.data[*].title", contains(c(SQLI), c(XSS))))
                .andExpect(jsonPath("$.data[*].count", contains(1, 1)));
        // A path tree built from issue_detail.file_name: six findings in all, five under src split
        // into src/app and src/web, while issue 5 under srcx stays out of src.
        call(ADMIN, get("/api/externals/AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9").param("entrance", "0").param("taskId", "" + taskA))
                .andExpect(jsonPath("$.data[0].count").value(6))
                .andExpect(jsonPath("$.data[0].children[?(@.key == 'src')].count", contains(5)))
                .andExpect(jsonPath("$.data[0].children[?(@.key == 'src')].children[*].key", containsInAnyOrder("src/app", "src/web")));
        // Unlike the list above, this tree shows no empty A3 node, and the unmapped PATH goes
        // under 未分类.
        call(ADMIN, get("/api/externals/issues/tree").param("taskId", "" + taskA).param("externalCategoryId", extId).param("recursion", "true"))
                .andExpect(jsonPath("$[*].title", containsInAnyOrder("未分类", "A1", "A2")))
                .andExpect(jsonPath("$[?(@.title == 'A1')].count", contains(4)))
                .andExpect(jsonPath("$[?(@.title == '未分类')].children[*].key", contains(c(PATH))));
        // Built from operation A's scan_issue copies of issues 1 and 3.
        call(ADMIN, get("/api/externals/operation/" + operationA + "/issues/tree"))
                .andExpect(jsonPath("$[*].key", containsInAnyOrder(c(SQLI), c(XSS))))
                .andExpect(jsonPath("$[*].count", contains(1, 1)));
    }

    @Test
    void categoryDictionary() throws Exception {
        jdbc.update("INSERT INTO category (title) VALUES (?)", "Dictionary " + sfx);
        // The database generates the id, so it is read back by title, which the suffix makes
        // unique to this run.
        Integer id = jdbc.queryForObject("SELECT MAX(id) FROM category WHERE title = ?", Integer.class, "Dictionary " + sfx);
        call(ADMIN, get("/api/categories/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.id").value(id)).andExpect(jsonPath("$.data.title").value("Dictionary " + sfx));
        call(ADMIN, get("/api/categories")).andExpect(status().isOk()).andExpect(jsonPath("$.data").isArray());
    }

    @Test
    void nonAdminSeesOnlyItsTenantAndItsProjects() throws Exception {
        // ua sees its tenant's two versions, A1 and A2, and only task A's 7 files and 700 lines.
        call(tokenA, get("/api/loopholes/index")).andExpect(jsonPath("$.data.projectVersionNumber").value(2))
                .andExpect(jsonPath("$.data.filesNumber").value(7)).andExpect(jsonPath("$.data.codeNumber").value(700));
        call(tokenA, get("/api/loopholes/issue_level")).andExpect(jsonPath("$.data.total").value(7));
        call(tokenA, get("/api/loopholes/issue_status").param("projectId", "" + projectB)).andExpect(jsonPath("$.data.total").value(0));
        call(tokenA, get("/api/loopholes/total").param("projectVersionId", "" + versionA2)).andExpect(jsonPath("$.data.defectLevels[0].total").value(6));
        // another tenant's version, and a version of the own tenant whose project the user has no part in
        call(tokenA, get("/api/loopholes/total").param("projectVersionId", "" + versionB)).andExpect(jsonPath("$.data.defectLevels[*].total", everyItem(is(0))));
        call(tokenOther, get("/api/loopholes/total").param("projectVersionId", "" + versionA2)).andExpect(jsonPath("$.data.defectLevels[*].count", everyItem(is(0))));
        call(tokenA, get("/api/externals/issues/tree").param("projectVersionId", "" + versionB)).andExpect(jsonPath("$", hasSize(0)));
        call(tokenA, get("/api/statistics/issues")).andExpect(jsonPath("$.projectIssueTopStatistics[*].projectId", contains(projectA)));
    }
}
