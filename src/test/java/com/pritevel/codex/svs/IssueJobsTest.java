/*
 * Integration tests that drive the vulnerability-result endpoints through MockMvc and check the
 * stored rows directly with SQL. Each test builds its own project, version, task and run
 * (operation) with the mapper helpers, posts findings or source files as the agent would, and then
 * reads the issue, detail, trace and per-run copy tables, the task and run counters, and the
 * listing, detail and audit endpoints. Names and ids carry random parts, so tests can share a
 * database without seeing one another's rows. Later uploads to the same task compare against what
 * earlier ones stored, so the order of calls inside a test matters.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson2.JSON;
import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.QuotaCondition;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.QuotaConditionMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Agent result upload, source upload, browsing and auditing issues.
 *
 * <p>Body of {@code POST /api/loopholes/analysis_result} (JSON; no sign-in needed):
 * {"taskId":1,"operationId":2,"vulnerabilities":[{"issueInstanceId":"i1","ruleGuid":"r1","category":"SQL Injection",
 * "kingdom":"Input Validation","fileName":"src/A.java","lineNumber":12,"snippetContent":"...","severity":"critical",
 * "impact":4.0,"likelihood":3.0,"accuracy":4.0,"recommendations":"...","issueAbstract":"...","description":"...",
 * "traces":[[{"ruleID":"r1","traceId":"t1","path":"src/A.java","label":"...","fact":"...","line":3,"lineEnd":3,
 * "colStart":1,"colEnd":9,"traces":[{"traceId":"t2","parentTraceId":"t1","path":"src/B.java","line":7}]}]]}]}
 * severity: critical/high/medium/low; "traces" must be present on every finding (an empty list when there are none);
 * the task, its version and the run (operation) must exist. An empty or missing "vulnerabilities" clears the task's issues.
 */
class IssueJobsTest extends IntegrationTest {

    /**
     * Token sent in the X-Access-Token header for calls made as the administrator; the audit test
     * contrasts it with per-user tokens that `user` creates.
     */
    static final String ADMIN = "codex-admin-token";

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ProjectMapper projectMapper;
    @Autowired
    ProjectVersionMapper versionMapper;
    @Autowired
    TaskMapper taskMapper;
    @Autowired
    OperationMapper operationMapper;
    @Autowired
    QuotaConditionMapper quotaConditionMapper;
    @Autowired
    NbxUserRepository userRepository;
    /**
     * Shared application bean whose base directory one test swaps for a temporary one and restores
     * in a finally block, so later tests still read the usual configuration.
     */
    @Autowired
    ApplicationProperties applicationProperties;

    /** A project, version, task and running operation; returns {projectId, versionId, taskId, operationId}. */
    int[] fixture(String tenantId, Integer turningId, Long policyId, Integer quotaId) {
        // The project name gets a random UUID, so repeated runs never collide on name; the tenant
        // may be null, and all four rows take the same tenant.
        Project project = new Project();
        project.setName("issues-" + UUID.randomUUID());
        project.setTenantId(tenantId);
        project.setCreateLogin("admin");
        projectMapper.insert(project);
        ProjectVersion version = new ProjectVersion();
        version.setProjectId(project.getId());
        version.setName("v1");
        version.setTenantId(tenantId);
        version.setTurningId(turningId);
        versionMapper.insert(version);
        Task task = new Task();
        task.setName("task");
        task.setProjectVersionId(version.getId());
        task.setTenantId(tenantId);
        task.setPolicyId(policyId);
        task.setQuotaId(quotaId);
        taskMapper.insert(task);
        // Index 0 is the project, 1 the version, 2 the task and 3 a run made with status 1; the
        // tests use this status for the run being uploaded, and 2 for finished runs.
        return new int[] {project.getId(), version.getId(), task.getId(), run(task.getId(), version.getId(), tenantId, 1)};
    }

    int run(int taskId, int versionId, String tenantId, int status) {
        Operation operation = new Operation();
        operation.setTaskId(taskId);
        operation.setProjectVersionId(versionId);
        operation.setTenantId(tenantId);
        operation.setName("op");
        // The status is narrowed to a byte to match the entity; callers pass only 1 or 2.
        operation.setStatus((byte) status);
        operationMapper.insert(operation);
        return operation.getId();
    }

    /**
     * Builds one finding in the upload format: a single trace chain holding one root trace and one
     * child linked to it by parentTraceId, so each finding yields exactly two trace rows. Only the
     * instance id, rule, category, severity and accuracy vary; file, line, snippet and texts are
     * fixed, and the tests match on them.
     */
    static Map<String, Object> finding(String instanceId, String ruleGuid, String category, String severity, double accuracy) {
        Map<String, Object> child = new LinkedHashMap<>();
        child.put("traceId", instanceId + "-t2");
        child.put("parentTraceId", instanceId + "-t1");
        child.put("path", "src/Web.java");
        child.put("line", 7);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ruleID", ruleGuid);
        root.put("traceId", instanceId + "-t1");
        root.put("path", "src/app/Dao.java");
        root.put("label", "sink");
        root.put("line", 12);
        root.put("traces", List.of(child));
        Map<String, Object> finding = new LinkedHashMap<>();
        finding.put("issueInstanceId", instanceId);
        finding.put("ruleGuid", ruleGuid);
        finding.put("category", category);
        finding.put("kingdom", "Input Validation");
        finding.put("fileName", "src/app/Dao.java");
        finding.put("lineNumber", 12);
        finding.put("snippetContent", "st.executeQuery(sql)");
        finding.put("severity", severity);
        finding.put("impact", 4.0);
        finding.put("likelihood", 3.0);
        finding.put("accuracy", accuracy);
        finding.put("recommendations", "Bind the values.");
        finding.put("issueAbstract", "Query built from input.");
        finding.put("description", "Explained.");
        // Traces are a list of chains, and each chain is a list of root traces, which is why this
        // wraps the root twice.
        finding.put("traces", List.of(List.of(root)));
        return finding;
    }

    /**
     * Sends the admin token even though the endpoint needs no sign-in; a null or empty list is not
     * used here except in the bad-request check.
     */
    ResultActions upload(int taskId, int operationId, List<Map<String, Object>> findings) throws Exception {
        return mvc.perform(post("/api/loopholes/analysis_result").header("X-Access-Token", ADMIN)
            .contentType(MediaType.APPLICATION_JSON)
            .content(JSON.toJSONString(Map.of("taskId", taskId, "operationId", operationId, "vulnerabilities", findings))));
    }

    List<Map<String, Object>> issues(int taskId) {
        // Sorted by instance id, so tests can assert on positions, for example "a", "c", "d" at
        // indexes 0, 1, 2.
        return jdbc.queryForList("SELECT * FROM issue WHERE task_id = ? ORDER BY issue_instance_id", taskId);
    }

    /**
     * Also used to fetch a single id column, since queryForObject reads the one value of a one-row
     * result; it throws if no row or several rows match.
     */
    Integer count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /**
     * Only the first 8 characters of a UUID are used for the login, which keeps it short but still
     * distinct per test.
     */
    String user(String tenantId) {
        NbxUser user = new NbxUser();
        String login = "issue-user-" + UUID.randomUUID().toString().substring(0, 8);
        user.setLogin(login);
        user.setFullName("Full " + login);
        user.setTenantId(tenantId);
        user.setAuthorities("ROLE_USER");
        // Tests sign in as this user by sending "token-" plus the returned login.
        user.setAccessToken("token-" + login);
        userRepository.save(user);
        return login;
    }

    @Test
    void agentUploadStoresIssuesDetailsTracesRunCopiesCountsAndPrunesOldRuns() throws Exception {
        // No tenant, parent version, policy or quota, so no filter or gate takes part in this
        // upload.
        int[] f = fixture(null, null, null, null);
        List<Integer> oldRuns = new ArrayList<>();
        // Ten finished runs (status 2) older than the uploaded one, which together with the new
        // run exceeds the retained count and forces one run to be pruned.
        for (int i = 0; i < 10; i++) {
            oldRuns.add(run(f[2], f[1], null, 2));
        }
        // A run-level issue tied to the oldest finished run, to show that its copies go with it
        // when that run is pruned.
        jdbc.update("INSERT INTO scan_issue (task_id, operation_id, category) VALUES (?, ?, 'old')", f[2], oldRuns.get(0));

        upload(f[2], f[3], List.of(finding("a", "r1", "SQL Injection", "critical", 4),
            finding("b", "r2", "Cross-Site Scripting", "high", 4), finding("c", "r3", "Dead Code", "medium", 4)))
            .andExpect(status().isOk());

        List<Map<String, Object>> issues = issues(f[2]);
        // The friority follows the severity: critical, high and medium become 1, 2 and 3, in
        // instance-id order a, b, c.
        assertThat(issues).extracting(m -> m.get("friority")).containsExactly(1, 2, 3);
        assertThat(issues).allSatisfy(m -> {
            assertThat(m.get("scan_status")).isEqualTo(1);
            assertThat(m.get("project_version_id")).isEqualTo(f[1]);
        });
        assertThat(count("SELECT COUNT(*) FROM issue_detail d JOIN issue i ON i.id = d.issue_id "
            + "WHERE i.task_id = ? AND d.file_name = 'src/app/Dao.java' AND d.recommendations = 'Bind the values.'", f[2])).isEqualTo(3);
        // Three findings with two traces each give 6 rows; the same count holds for the run-level
        // trace copies below.
        assertThat(count("SELECT COUNT(*) FROM vulnerability_trace WHERE task_id = ?", f[2])).isEqualTo(6);
        // Every issue is also copied per run into scan_issue, keyed by the run now being uploaded
        // (f[3]).
        assertThat(count("SELECT COUNT(*) FROM scan_issue WHERE operation_id = ?", f[3])).isEqualTo(3);
        assertThat(count("SELECT COUNT(*) FROM scan_issue_detail WHERE operation_id = ?", f[3])).isEqualTo(3);
        assertThat(count("SELECT COUNT(*) FROM scan_vulnerability_trace WHERE operation_id = ?", f[3])).isEqualTo(6);
        // One finding per severity: the counters land both on the task and on the run that
        // received the upload.
        assertThat(jdbc.queryForMap("SELECT critical, high, medium, low FROM task WHERE id = ?", f[2]))
            .containsEntry("critical", 1).containsEntry("high", 1).containsEntry("medium", 1).containsEntry("low", 0);
        assertThat(jdbc.queryForMap("SELECT critical, high, medium, low FROM operation WHERE id = ?", f[3]))
            .containsEntry("critical", 1).containsEntry("high", 1).containsEntry("medium", 1).containsEntry("low", 0);
        // retain-count 10: the oldest of the 10 finished runs goes with its run-level copies
        assertThat(count("SELECT COUNT(*) FROM operation WHERE task_id = ? AND status = 2", f[2])).isEqualTo(9);
        // The oldest run is the first inserted one; its scan_issue row must be gone too.
        assertThat(operationMapper.selectById(oldRuns.get(0))).isNull();
        assertThat(count("SELECT COUNT(*) FROM scan_issue WHERE operation_id = ?", oldRuns.get(0))).isZero();

        // A task id that matches no row must fail with 400 even for an empty finding list.
        upload(-1, f[3], List.of()).andExpect(status().isBadRequest());
    }

    @Test
    void secondUploadMarksExistingRemovesFixedKeepsFixedMarkedOnesAndAppliesTheGate() throws Exception {
        // A random quota id in 900000 to 989999 is used without inserting a quota row; only this
        // condition row refers to it.
        int quotaId = 900000 + (int) (Math.random() * 90000);
        QuotaCondition condition = new QuotaCondition();
        condition.setQuotaId(quotaId);
        condition.setCategory("SQL Injection");
        // Condition 2 with warning 0 is the rule the later comment states: more than 0 SQL
        // Injection findings fail the gate.
        condition.setCondition((byte) 2);
        condition.setWarning(0);
        quotaConditionMapper.insert(condition);
        // The task takes the quota id, so every upload to it is checked against the condition.
        int[] f = fixture(null, null, null, quotaId);
        upload(f[2], f[3], List.of(finding("a", "r1", "SQL Injection", "high", 4),
            finding("b", "r2", "Dead Code", "low", 4), finding("c", "r3", "Dead Code", "low", 4))).andExpect(status().isOk());
        Map<String, Integer> firstIds = new LinkedHashMap<>();
        issues(f[2]).forEach(m -> firstIds.put((String) m.get("issue_instance_id"), (Integer) m.get("id")));
        // Marks "c" with state 1; it is not sent again in the second upload, yet it must stay.
        jdbc.update("UPDATE issue SET issue_state = 1, audited_time = NOW() WHERE id = ?", firstIds.get("c"));
        // Gives "a" an audit state, time and login that must survive the second upload, since the
        // same issue row is kept.
        jdbc.update("UPDATE issue SET issue_state = 2, audited_time = NOW(), login = 'someone' WHERE id = ?", firstIds.get("a"));

        // The second upload goes to a new running run on the same task and version.
        int second = run(f[2], f[1], null, 1);
        upload(f[2], second, List.of(finding("a", "r1", "SQL Injection", "high", 4),
            finding("d", "r4", "Dead Code", "medium", 4))).andExpect(status().isOk());

        List<Map<String, Object>> issues = issues(f[2]);
        // "b" was in the first upload, is missing from the second and was never marked, so it is
        // removed; "d" is new.
        assertThat(issues).extracting(m -> m.get("issue_instance_id")).containsExactly("a", "c", "d");
        // Being found again keeps the row id and audit fields and sets scan_status to 2, while a
        // new issue gets 1.
        assertThat(issues.get(0)).containsEntry("id", firstIds.get("a")).containsEntry("scan_status", 2)
            .containsEntry("issue_state", 2).containsEntry("login", "someone");
        assertThat(issues.get(2)).containsEntry("scan_status", 1);
        // The removed issue's detail rows go with it.
        assertThat(count("SELECT COUNT(*) FROM issue_detail WHERE issue_id = ?", firstIds.get("b"))).isZero();
        // The re-found issue still has exactly one detail row and two trace rows, so a repeat
        // upload does not add duplicates.
        assertThat(count("SELECT COUNT(*) FROM issue_detail WHERE issue_id = ?", firstIds.get("a"))).isEqualTo(1);
        assertThat(count("SELECT COUNT(*) FROM vulnerability_trace WHERE issue_id = ?", firstIds.get("a"))).isEqualTo(2);
        // the gate (more than 0 SQL Injection findings fails) is recorded on the task and the run
        assertThat(count("SELECT last_quality_status FROM task WHERE id = ?", f[2])).isZero();
        assertThat(count("SELECT quality_status FROM operation WHERE id = ?", second)).isZero();
        // "a" is high and "d" is medium, giving 1 + 1 = 2.
        assertThat(count("SELECT high + medium FROM task WHERE id = ?", f[2])).isEqualTo(2);
    }

    @Test
    void findingsOutsideThePolicyOrBelowTheAccuracyThresholdAreDroppedAndSeveritiesRemapped(@TempDir Path baseDir)
            throws Exception {
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        // Random policy id with a random suffix on rule ids, so the rule and category rows stay
        // apart from other tests.
        long policyId = 800000 + (long) (Math.random() * 90000);
        // Two built-in rules: one in the "Injection" category, which the policy allows, and one in
        // "Other", which it does not.
        jdbc.update("INSERT INTO f_rule (id, rule_id, vuln_category, is_builtin) VALUES (?, ?, 'Injection', 1)",
            "in-" + suffix, "rule-in-" + suffix);
        jdbc.update("INSERT INTO f_rule (id, rule_id, vuln_category, is_builtin) VALUES (?, ?, 'Other', 1)",
            "out-" + suffix, "rule-out-" + suffix);
        // The policy lists only "Injection", so a finding whose rule belongs to another category
        // is dropped.
        jdbc.update("INSERT INTO policy_category (policy_id, category, is_builtin) VALUES (?, 'Injection', 1)", policyId);
        Files.createDirectories(baseDir.resolve("conf"));
        // The category map sets the accuracy threshold to 3 and remaps the test's own category to
        // critical.
        Files.writeString(baseDir.resolve("conf/category_map.yml"),
            "threshold: 3\nseverityMap:\n  - category: Remapped " + suffix + "\n    severity: critical\n");
        // the gate fails on any "Other" finding, and the only one is dropped by the policy
        QuotaCondition condition = new QuotaCondition();
        // The quota id is random as above; reading it back through getQuotaId keeps the task and
        // the condition in step.
        condition.setQuotaId(700000 + (int) (Math.random() * 90000));
        condition.setCategory("Other");
        condition.setCondition((byte) 2);
        condition.setWarning(0);
        quotaConditionMapper.insert(condition);
        // The old value is saved so the finally block can put it back whether the assertions pass
        // or fail.
        String oldBaseDir = applicationProperties.getBaseDir();
        applicationProperties.setBaseDir(baseDir.toString());
        try {
            // Both the policy and the gate apply to this task.
            int[] f = fixture(null, null, policyId, condition.getQuotaId());
            upload(f[2], f[3], List.of(finding("in", "rule-in-" + suffix, "Injection", "high", 4),
                finding("out", "rule-out-" + suffix, "Other", "high", 5),
                finding("vague", "unknown", "Injection", "high", 2),
                finding("remap", "unknown", "Remapped " + suffix, "low", 3))).andExpect(status().isOk());

            List<Map<String, Object>> issues = issues(f[2]);
            // "out" falls outside the policy; "vague" has accuracy 2, below 3, and is dropped;
            // "remap" has accuracy 3, equal to the threshold, and stays, so a finding is kept when
            // its accuracy is not below the threshold. Both kept findings use rules the policy
            // accepts or that are not in f_rule.
            assertThat(issues).extracting(m -> m.get("issue_instance_id")).containsExactly("in", "remap");
            // The finding was sent as low, but the map turns it into critical, so friority and
            // severity are both 1.
            assertThat(issues.get(1)).containsEntry("friority", 1).containsEntry("severity", 1);
            // One critical (remap) and one high (in) give 1 * 10 + 1 = 11.
            assertThat(count("SELECT critical * 10 + high FROM task WHERE id = ?", f[2])).isEqualTo(11);
            // The only "Other" finding was dropped, so no finding trips the gate and the task
            // status is 1.
            assertThat(count("SELECT last_quality_status FROM task WHERE id = ?", f[2])).isEqualTo(1);
        } finally {
            // Runs even when an assertion fails.
            applicationProperties.setBaseDir(oldBaseDir);
        }
    }

    @Test
    void aFindingAlsoInTheParentVersionCountsAsExistingKeepsItsAuditAndTheParentIsLeftAlone() throws Exception {
        // Parent version with two findings, both then audited with state 2.
        int[] parent = fixture(null, null, null, null);
        upload(parent[2], parent[3], List.of(finding("p", "r1", "SQL Injection", "high", 4),
            finding("q", "r2", "Dead Code", "low", 4))).andExpect(status().isOk());
        jdbc.update("UPDATE issue SET issue_state = 2, audited_time = NOW() WHERE task_id = ?", parent[2]);
        // The child version takes the parent's version id as turningId, which ties the two for the
        // comparison.
        int[] child = fixture(null, parent[1], null, null);

        upload(child[2], child[3], List.of(finding("p", "r1", "SQL Injection", "high", 4),
            finding("n", "r2", "Dead Code", "low", 4))).andExpect(status().isOk());

        List<Map<String, Object>> issues = issues(child[2]);
        // "n" sorts before "p"; "p" is also in the parent, "n" is not.
        assertThat(issues).extracting(m -> m.get("issue_instance_id")).containsExactly("n", "p");
        // An issue found only in the child is new and has no audit.
        assertThat(issues.get(0)).containsEntry("scan_status", 1).containsEntry("issue_state", 0);
        // An issue also present in the parent counts as existing and takes over the parent's audit
        // state 2.
        assertThat(issues.get(1)).containsEntry("scan_status", 2).containsEntry("issue_state", 2);
        // The parent's rows stay as they were: still two issues.
        assertThat(issues(parent[2])).hasSize(2);

        // the next upload to the child updates its issues in place and removes the child's fixed one
        upload(child[2], run(child[2], child[1], null, 1), List.of(finding("p", "r1", "SQL Injection", "high", 4)))
            .andExpect(status().isOk());
        // Only "p" is sent this time; "n" is gone and "p" keeps the same id it had after the first
        // child upload.
        assertThat(issues(child[2])).extracting(m -> m.get("id")).containsExactly(issues.get(1).get("id"));
        assertThat(issues(parent[2])).hasSize(2);
    }

    @Test
    void agentUploadOfSourcesReplacesTheTaskFilesKeepsEachRunsFilesAndServesThem() throws Exception {
        // Two runs of one task receive the same two file names with run-specific content.
        int[] f = fixture(null, null, null, null);
        int second = run(f[2], f[1], null, 1);
        // Sends the files for the first run and then for the second; the order decides which
        // content the task-level table holds afterwards.
        for (int op : new int[] {f[3], second}) {
            mvc.perform(post("/api/loopholes/analysis_sources").header("X-Access-Token", ADMIN)
                .contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("taskId", f[2], "operationId", op, "tenantId", "null", "sourceFiles",
                    List.of(Map.of("fileName", "src/app/Dao.java", "content", "class Dao {} // run " + op),
                        Map.of("fileName", "conf/app.yml", "content", "a: " + op))))))
                .andExpect(status().isOk());
        }
        // The task-level table is replaced on each upload, so it holds one row per file name: 2.
        assertThat(count("SELECT COUNT(*) FROM issue_source_file WHERE task_id = ?", f[2])).isEqualTo(2);
        // The run-level table keeps each run's files: 2 files × 2 runs = 4.
        assertThat(count("SELECT COUNT(*) FROM scan_issue_source_file WHERE task_id = ?", f[2])).isEqualTo(4);

        // Lookup by task and file name returns the latest run's content, and the test expects
        // "java" as the language of a .java file.
        mvc.perform(get("/api/loopholes/source_files").header("X-Access-Token", ADMIN)
                .param("taskId", "" + f[2]).param("fileName", "src/app/Dao.java"))
            .andExpect(jsonPath("$.data.content").value("class Dao {} // run " + second))
            .andExpect(jsonPath("$.data.languageName").value("java"));
        // The id of a stored file is read straight from the table so it can be fetched by id.
        int fileId = count("SELECT id FROM issue_source_file WHERE task_id = ? AND file_name = 'conf/app.yml'", f[2]);
        // The path segment 0 is sent as is; the file is found by its id and the content is again
        // the second run's.
        mvc.perform(get("/api/loopholes/0/source_files/" + fileId).header("X-Access-Token", ADMIN))
            .andExpect(jsonPath("$.data.content").value("a: " + second));
        // The per-run endpoint returns that run's own copy, here the first run's, with "yaml"
        // expected for the .yml file.
        mvc.perform(get("/api/operations/" + f[3] + "/issues/source_files").header("X-Access-Token", ADMIN)
                .param("fileName", "conf/app.yml"))
            .andExpect(jsonPath("$.data.content").value("a: " + f[3]))
            .andExpect(jsonPath("$.data.languageName").value("yaml"));
        // A body with only the task id, without a run or files, is refused with 400.
        mvc.perform(post("/api/loopholes/analysis_sources").header("X-Access-Token", ADMIN)
                .contentType(MediaType.APPLICATION_JSON).content("{\"taskId\": " + f[2] + "}"))
            .andExpect(status().isBadRequest());
    }

    @Test
    void browsingListsPagesDetailsCategoriesRunCopiesAndAffectedProjects() throws Exception {
        int[] f = fixture(null, null, null, null);
        String category = "Browse " + UUID.randomUUID();
        // A random category keeps the category count and the affected-projects lookup free of
        // other tests' rows; "y" uses a longer rule GUID to check how it is returned.
        upload(f[2], f[3], List.of(finding("x", "r1", category, "low", 4), finding("y", "A1B2C3D4-E5F6", category, "critical", 4),
            finding("z", "r3", "Dead Code", "medium", 4))).andExpect(status().isOk());
        // The issue id of "y" is read so its detail can be fetched directly.
        int y = count("SELECT id FROM issue WHERE task_id = ? AND issue_instance_id = 'y'", f[2]);

        // With page size 2, the first page counts all 3 issues but holds only two; the test
        // expects "y" (critical) and "z" (medium) in any order, not "x" (low).
        mvc.perform(get("/api/loopholes").header("X-Access-Token", ADMIN).param("projectVersionId", "" + f[1])
                .param("pageNo", "1").param("pageSize", "2"))
            .andExpect(jsonPath("$.data.totalRows").value(3))
            .andExpect(jsonPath("$.data.rows[*].issueInstanceId").value(containsInAnyOrder("y", "z")))
            .andExpect(jsonPath("$.data.rows[0].fileName").value("src/app/Dao.java"));
        mvc.perform(get("/api/loopholes").header("X-Access-Token", ADMIN).param("projectVersionId", "" + f[1])
                .param("pageNo", "1").param("pageSize", "10").param("sortField", "filename:line").param("sortOrder", "descend"))
            .andExpect(jsonPath("$.data.rows.length()").value(3));
        // A friority filter of 3 returns only the medium finding.
        mvc.perform(get("/api/loopholes/all").header("X-Access-Token", ADMIN).param("taskId", "" + f[2])
                .param("friority", "3"))
            .andExpect(jsonPath("$.data[*].issueInstanceId").value(containsInAnyOrder("z")));
        // The two findings that share the random category are counted as 2.
        mvc.perform(get("/api/loopholes/category").header("X-Access-Token", ADMIN).param("taskId", "" + f[2]))
            .andExpect(jsonPath("$.data[?(@.category == '" + category + "')].count").value(containsInAnyOrder(2)));
        // The test expects the rule GUID shortened to "A14-E5F6" in the issue and in its first
        // trace, and expects the version and project ids and the nested trace paths in the detail.
        mvc.perform(get("/api/loopholes/" + y).header("X-Access-Token", ADMIN))
            .andExpect(jsonPath("$.data.category").value(category))
            .andExpect(jsonPath("$.data.ruleGuid").value("A14-E5F6"))
            .andExpect(jsonPath("$.data.traces[0][0].ruleId").value("A14-E5F6"))
            .andExpect(jsonPath("$.data.recommendations").value("Bind the values."))
            .andExpect(jsonPath("$.data.projectVersionId").value(f[1]))
            .andExpect(jsonPath("$.data.projectId").value(f[0]))
            .andExpect(jsonPath("$.data.traces[0][0].path").value("src/app/Dao.java"))
            .andExpect(jsonPath("$.data.traces[0][0].traces[0].path").value("src/Web.java"));
        // The affected-projects list is a bare JSON array whose ids compare as strings.
        mvc.perform(get("/api/loopholes/affect_projects").header("X-Access-Token", ADMIN).param("category", category))
            .andExpect(jsonPath("$[*].id").value(containsInAnyOrder("" + f[0])));

        // The run-level copy of "y" has its own id in scan_issue, read for the run that received
        // the upload.
        int scanY = count("SELECT id FROM scan_issue WHERE operation_id = ? AND issue_instance_id = 'y'", f[3]);
        mvc.perform(get("/api/operations/issues/" + scanY).header("X-Access-Token", ADMIN))
            .andExpect(jsonPath("$.data.operationId").value(f[3]))
            .andExpect(jsonPath("$.data.issueAbstract").value("Query built from input."))
            .andExpect(jsonPath("$.data.traces[0][0].traces[0].line").value(7));
        // The v2 result lists severities as strings in the order "1", "3", "4", which pairs with
        // critical, medium and low.
        mvc.perform(get("/v2/task-runs/" + f[3] + "/result").header("X-Access-Token", ADMIN))
            .andExpect(jsonPath("$[*].severity").value(contains("1", "3", "4")))
            .andExpect(jsonPath("$[0].fileName").value("src/app/Dao.java"));
    }

    @Test
    void auditAndDisposeChangeIssuesWithHistoryCommentsAndNoticeButNotAcrossTenants() throws Exception {
        // A random tenant; the handler belongs to it, while the stranger is in a different tenant.
        String tenant = "tenant-" + UUID.randomUUID().toString().substring(0, 8);
        String handler = user(tenant);
        String stranger = user("other-" + tenant);
        // The task and its issues belong to the handler's tenant.
        int[] f = fixture(tenant, null, null, null);
        upload(f[2], f[3], List.of(finding("a", "r1", "SQL Injection", "high", 4),
            finding("b", "r2", "Dead Code", "low", 4))).andExpect(status().isOk());
        int a = count("SELECT id FROM issue WHERE task_id = ? AND issue_instance_id = 'a'", f[2]);
        int b = count("SELECT id FROM issue WHERE task_id = ? AND issue_instance_id = 'b'", f[2]);

        String audit = JSON.toJSONString(Map.of("comment", "real one", "login", handler, "issueState", 2));
        // An audit posted by the user of the other tenant returns 0 and changes nothing.
        mvc.perform(post("/api/loopholes/" + a).header("X-Access-Token", "token-" + stranger)
                .contentType(MediaType.APPLICATION_JSON).content(audit))
            .andExpect(jsonPath("$.data").value(0));
        // Dispose from the other tenant still answers 200, but the next check shows both issues
        // untouched at state 0.
        mvc.perform(post("/api/loopholes/dispose").header("X-Access-Token", "token-" + stranger)
                .contentType(MediaType.APPLICATION_JSON).content("{\"ids\":\"" + a + "," + b + "\",\"status\":3}"))
            .andExpect(status().isOk());
        assertThat(issues(f[2])).allSatisfy(m -> assertThat(m.get("issue_state")).isEqualTo(0));

        // The same audit posted as the admin returns 1 and applies.
        mvc.perform(post("/api/loopholes/" + a).header("X-Access-Token", ADMIN)
                .contentType(MediaType.APPLICATION_JSON).content(audit))
            .andExpect(jsonPath("$.data").value(1));
        // The audit sets state 2, assigns the handler, sets issue_status to 1 and marks the issue
        // audited with "Y".
        assertThat(jdbc.queryForMap("SELECT issue_state, issue_status, login, audited FROM issue WHERE id = ?", a))
            .containsEntry("issue_state", 2).containsEntry("issue_status", 1).containsEntry("login", handler)
            .containsEntry("audited", "Y");
        // Exactly one notice is written whose content carries "id=" followed by the issue id and
        // "&".
        assertThat(count("SELECT COUNT(*) FROM pers_notice WHERE content LIKE ?", "%id=" + a + "&%")).isEqualTo(1);
        // Two history entries are written, one for the new state "2" and one for the new login,
        // numbered 1 and 2.
        mvc.perform(get("/api/loopholes/" + a + "/audit_histories").header("X-Access-Token", "token-" + handler))
            .andExpect(jsonPath("$.data[*].newValue").value(containsInAnyOrder("2", handler)))
            .andExpect(jsonPath("$.data[*].seqNumber").value(containsInAnyOrder(1, 2)));
        mvc.perform(get("/api/loopholes/" + a + "/audit_comments").header("X-Access-Token", "token-" + handler))
            .andExpect(jsonPath("$.data[*].commentText").value(containsInAnyOrder("real one")));
        // The other tenant's user sees no comments on this issue.
        mvc.perform(get("/api/loopholes/" + a + "/audit_comments").header("X-Access-Token", "token-" + stranger))
            .andExpect(jsonPath("$.data").isEmpty());
        // Both paths are checked and each must list only the issue assigned to the handler.
        for (String path : new String[] {"/api/loopholes/my", "/api/issues/my"}) {
            mvc.perform(get(path).header("X-Access-Token", "token-" + handler).param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.rows[*].id").value(containsInAnyOrder(a)));
        }

        // Dispose by the handler applies to both issues, including "b", which had no audit before.
        mvc.perform(post("/api/loopholes/dispose").header("X-Access-Token", "token-" + handler)
                .contentType(MediaType.APPLICATION_JSON).content("{\"ids\":\"" + a + "," + b + "\",\"status\":3}"))
            .andExpect(status().isOk());
        assertThat(issues(f[2])).allSatisfy(m -> assertThat(m.get("issue_state")).isEqualTo(3));
        // Each disposed issue gets one history row with new value "3": 2 in all.
        assertThat(count("SELECT COUNT(*) FROM issue_audit_history WHERE issue_id IN (?, ?) AND new_value = '3'", a, b))
            .isEqualTo(2);

        // the same state with a new handler hands the issues over
        String next = user(tenant);
        // The same state 3 with a login in the body moves both issues to the new user.
        mvc.perform(post("/api/loopholes/dispose").header("X-Access-Token", "token-" + handler)
                .contentType(MediaType.APPLICATION_JSON).content("{\"ids\":\"" + a + "," + b + "\",\"status\":3,\"login\":\"" + next + "\"}"))
            .andExpect(status().isOk());
        assertThat(issues(f[2])).allSatisfy(m -> assertThat(m.get("login")).isEqualTo(next));
    }
}
