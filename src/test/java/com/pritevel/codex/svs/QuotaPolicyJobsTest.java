/*
 * Integration tests for quality gates (quotas), scan policies and strategies, driven through
 * MockMvc and checked with SQL. Every request goes through `call`, which sets the token, optional
 * JSON body and expected status, and parses the answer; most tests sign in as the admin, while the
 * tenant test uses two users made by `tenantUser`. A suffix fixed per test instance goes into
 * every name, so name searches and lookups match only rows the test made. Each test follows one
 * object through create, read, change, copy and delete, so the steps depend on their order. The
 * last test checks that a gate created here fails a run when findings are imported.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Quality gates (quotas), scan policies and strategies (policy and strategy are two views of the policy table).
 */
class QuotaPolicyJobsTest extends IntegrationTest {

    /**
     * Admin token used by the two-argument `call` and for requests expected to fail.
     */
    private static final String ADMIN = "codex-admin-token";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private NbxUserRepository userRepository;

    /**
     * Eight random characters put into names; name filters on the listing endpoints search for it.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Returns null for an empty answer, which is what the 204 responses in the tenant test give.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, String token, String body, ResultMatcher expected)
            throws Exception {
        // The token is set before the body, and both are applied to the caller's builder before it
        // is performed.
        request.header("X-Access-Token", token);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        String answer = mvc.perform(request).andExpect(expected).andReturn().getResponse().getContentAsString();
        return answer.isEmpty() ? null : objectMapper.readTree(answer);
    }

    /**
     * Short form for admin calls that must answer 200.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, String body) throws Exception {
        return call(request, ADMIN, body, status().isOk());
    }

    /**
     * Returns the new user's access token, not the login, since callers only need to send it.
     */
    private String tenantUser(String tenantId) {
        NbxUser user = new NbxUser();
        user.setLogin("u" + UUID.randomUUID().toString().substring(0, 12));
        user.setTenantId(tenantId);
        user.setAuthorities("ROLE_USER");
        user.setAccessToken(UUID.randomUUID().toString());
        userRepository.save(user);
        return user.getAccessToken();
    }

    /**
     * Builds one condition; warning and error always get the same value, and the category is also
     * used as its display name.
     */
    private static String condition(String category, int condition, int severity, int warning) {
        return String.format("{\"category\":\"%s\",\"categoryName\":\"%s\",\"condition\":%d,\"severity\":%d,"
            + "\"warning\":%d,\"error\":%d}", category, category, condition, severity, warning, warning);
    }

    /**
     * queryForObject throws if no enabled quota or more than one has this name, so each name must
     * be unique among enabled quotas.
     */
    private Integer quotaId(String name) {
        return jdbc.queryForObject("SELECT id FROM quota WHERE name = ? AND enable = 1", Integer.class, name);
    }

    @Test
    void qualityGateIsCreatedReadChangedCopiedAndDeleted() throws Exception {
        // Creates a gate with two conditions; the read below expects them in the order sent.
        String name = "gate-" + suffix;
        call(post("/api/quotas"), "{\"name\":\"" + name + "\",\"conditionRequests\":[" + condition("SQL Injection", 2, 1, 0)
            + "," + condition("XSS", 2, 2, 5) + "]}");
        Integer id = quotaId(name);

        JsonNode detail = call(get("/api/quotas/" + id), null).get("data");
        assertThat(detail.get("name").asText()).isEqualTo(name);
        assertThat(detail.get("conditions")).extracting(c -> c.get("category").asText())
            .containsExactly("SQL Injection", "XSS");
        // Name searches use only the suffix, so only this test's gate is found, both in the full
        // list and in the page.
        assertThat(call(get("/api/quotas/all").param("name", suffix), null).get("data"))
            .extracting(q -> q.get("name").asText()).containsExactly(name);
        JsonNode page = call(get("/api/quotas").param("name", suffix).param("pageNo", "1").param("pageSize", "10"), null)
            .get("data");
        assertThat(page.get("totalRows").asInt()).isEqualTo(1);
        assertThat(page.get("rows").get(0).get("id").asInt()).isEqualTo(id);

        // a duplicate name is refused
        call(post("/api/quotas"), ADMIN, "{\"name\":\"" + name + "\"}", status().isBadRequest());

        // Replaces the conditions: the detail after the update shows exactly the three sent, in
        // order, so the old SQL Injection one is gone.
        call(put("/api/quotas/" + id), "{\"name\":\"" + name + "x\",\"conditionRequests\":["
            + condition("Path Manipulation", 2, 3, 1) + "," + condition("XSS", 2, 2, 5) + ","
            + condition("Log Forging", 1, 4, 9) + "]}");
        detail = call(get("/api/quotas/" + id), null).get("data");
        assertThat(detail.get("name").asText()).isEqualTo(name + "x");
        assertThat(detail.get("conditions")).extracting(c -> c.get("category").asText() + c.get("warning").asInt())
            .containsExactly("Path Manipulation1", "XSS5", "Log Forging9");

        // the copy gets a new name and its own conditions
        call(post("/api/quotas/" + id + "/copy"), null);
        // A copy is named after the current name plus "_copy".
        Integer copyId = quotaId(name + "x_copy");
        // Copying the same gate again gives "_copy_copy", as "_copy" is already taken.
        call(post("/api/quotas/" + id + "/copy"), null);
        Integer secondCopyId = quotaId(name + "x_copy_copy");
        List<Integer> conditionIds = jdbc.queryForList("SELECT id FROM quota_condition WHERE quota_id IN (?, ?, ?)",
            Integer.class, id, copyId, secondCopyId);
        // Three gates with three conditions each give 9 rows, none shared, so each copy has its
        // own condition rows.
        assertThat(conditionIds).hasSize(9).doesNotHaveDuplicates();
        assertThat(call(get("/api/quotas/" + copyId), null).get("data").get("conditions"))
            .extracting(c -> c.get("category").asText()).containsExactly("Path Manipulation", "XSS", "Log Forging");

        call(delete("/api/quotas/" + id), null);
        // Batch delete takes a JSON array of objects with an id.
        call(delete("/api/quotas/batch"), "[{\"id\":" + copyId + "},{\"id\":" + secondCopyId + "}]");
        assertThat(call(get("/api/quotas/all").param("name", suffix), null).get("data")).isEmpty();
        // After delete the gate no longer shows in the list, yet its row is still in the table.
        assertThat(jdbc.queryForList("SELECT id FROM quota WHERE id = ?", Integer.class, id)).containsExactly(id);
    }

    @Test
    void aNonAdminOfAnotherTenantCannotChangeAGateOrStrategy() throws Exception {
        // Two users in different tenants, both with only ROLE_USER.
        String owner = tenantUser("tq1-" + suffix);
        String other = tenantUser("tq2-" + suffix);
        String name = "tenant-gate-" + suffix;
        call(post("/api/quotas"), owner, "{\"name\":\"" + name + "\",\"conditionRequests\":["
            + condition("XSS", 2, 1, 0) + "]}", status().isOk());
        Integer id = quotaId(name);
        // Change, delete and copy by the other tenant each answer 204.
        call(put("/api/quotas/" + id), other, "{\"name\":\"stolen-" + suffix + "\"}", status().isNoContent());
        call(delete("/api/quotas/" + id), other, null, status().isNoContent());
        call(post("/api/quotas/" + id + "/copy"), other, null, status().isNoContent());
        // Reading the gate from the other tenant gives null data, while its owner still sees one
        // condition.
        assertThat(call(get("/api/quotas/" + id), other, null, status().isOk()).get("data").isNull()).isTrue();
        assertThat(call(get("/api/quotas/" + id), owner, null, status().isOk()).get("data").get("conditions")).hasSize(1);
        // Name plus enable flag: the gate still has its name and is still enabled, so neither the
        // change nor the delete applied.
        assertThat(jdbc.queryForObject("SELECT CONCAT(name, enable) FROM quota WHERE id = ?", String.class, id))
            .isEqualTo(name + "1");

        String strategy = "tenant-strategy-" + suffix;
        // The strategy id is read from the top level of the answer, not from data.
        Integer strategyId = call(post("/api/strategies"), owner, "{\"name\":\"" + strategy
            + "\",\"vulnCategory\":[{\"vulnCategory\":\"XSS\"}]}", status().isOk()).get("strategyId").asInt();
        call(put("/api/strategies"), other, "{\"strategyId\":" + strategyId + ",\"name\":\"stolen-" + suffix + "\"}",
            status().isNoContent());
        call(delete("/api/strategies/" + strategyId), other, null, status().isNoContent());
        call(delete("/api/strategies/deletes").param("strategyIds", strategyId.toString()), other, null,
            status().isNoContent());
        // The other tenant's policy list is empty, so the owner's strategy is not visible there.
        assertThat(call(get("/api/policies"), other, null, status().isOk()).get("data")).isEmpty();
        // The owner still sees the original name and its one category.
        JsonNode kept = call(get("/api/strategies/" + strategyId), owner, null, status().isOk()).get("data");
        assertThat(kept.get("name").asText()).isEqualTo(strategy);
        assertThat(kept.get("vulnCategory")).hasSize(1);
    }

    @Test
    void scanPolicyIsCreatedReadChangedCopiedAndDeleted() throws Exception {
        String category = "Policy Category " + suffix;
        // Two built-in rules in one category: a java rule with sub-category "Sub" and a cobol rule
        // without one.
        jdbc.update("INSERT INTO f_rule (id, rule_id, language, vuln_category, vuln_sub_category, is_builtin) "
            + "VALUES (?, ?, 'java', ?, 'Sub', 1), (?, ?, 'cobol', ?, NULL, 1)", "pr1-" + suffix, "pr1-" + suffix,
            category, "pr2-" + suffix, "pr2-" + suffix, category);
        assertThat(call(get("/api/policies/languages"), null).get("data")).extracting(JsonNode::asText)
            .contains("java", "cobol");
        // The category list joins category and sub-category as "category: Sub" for the title, and
        // uses the bare category when there is none.
        assertThat(call(get("/api/policies/category"), null).get("data"))
            .filteredOn(c -> c.get("category").asText().equals(category))
            .extracting(c -> c.get("language").asText() + "|" + c.get("title").asText())
            .containsExactlyInAnyOrder("java|" + category + ": Sub", "cobol|" + category);

        String name = "policy-" + suffix;
        String categories = "[{\"category\":\"" + category + "\",\"subCategory\":\"Sub\",\"language\":\"java\","
            + "\"isBuiltin\":true},{\"category\":\"" + category + "\",\"language\":\"cobol\",\"isBuiltin\":true}]";
        // Policy creation returns the new id as the whole body, so asLong is taken on the root
        // node.
        long id = call(post("/api/policies"), "{\"name\":\"" + name + "\",\"description\":\"d1\",\"policyCategories\":"
            + categories + "}").asLong();
        JsonNode policy = call(get("/api/policies/" + id), null).get("data");
        assertThat(policy.get("description").asText()).isEqualTo("d1");
        assertThat(policy.get("policyCategories")).extracting(c -> c.get("language").asText())
            .containsExactly("java", "cobol");
        assertThat(call(get("/api/policies").param("name", suffix), null).get("data"))
            .extracting(p -> p.get("name").asText()).containsExactly(name);
        // the same row seen as a strategy
        assertThat(call(get("/api/strategies/" + id), null).get("data").get("describe").asText()).isEqualTo("d1");

        // a duplicate name is refused
        call(post("/api/policies"), ADMIN, "{\"name\":\"" + name + "\"}", status().isBadRequest());

        // The update replaces the categories, leaving only the cobol one.
        call(put("/api/policies/" + id), "{\"name\":\"" + name + "x\",\"description\":\"d2\",\"policyCategories\":"
            + "[{\"category\":\"" + category + "\",\"language\":\"cobol\",\"isBuiltin\":true}]}");
        policy = call(get("/api/policies/" + id), null).get("data");
        assertThat(policy.get("name").asText() + policy.get("description").asText()).isEqualTo(name + "xd2");
        assertThat(policy.get("policyCategories")).hasSize(1);

        // the copy gets a new name and its own categories
        call(post("/api/policies/" + id + "/copy"), null);
        // The copy is found by the updated name plus "_copy".
        Long copyId = jdbc.queryForObject("SELECT id FROM policy WHERE name = ?", Long.class, name + "x_copy");
        // Each policy has exactly one category row after the update and copy, so the copy has its
        // own.
        assertThat(jdbc.queryForList("SELECT policy_id FROM policy_category WHERE policy_id IN (?, ?)", Long.class,
            id, copyId)).containsExactlyInAnyOrder(id, copyId);

        call(delete("/api/policies/" + id), null);
        call(delete("/api/policies/batch"), "[" + copyId + "]");
        // Policy deletes take out the policy and its categories: no row of either is left for the
        // two ids.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM policy p LEFT JOIN policy_category c ON c.policy_id = p.id "
            + "WHERE p.id IN (?, ?) OR c.policy_id IN (?, ?)", Integer.class, id, copyId, id, copyId)).isZero();
        // An empty id list for batch delete is refused with 400.
        call(delete("/api/policies/batch"), ADMIN, "[]", status().isBadRequest());
    }

    @Test
    void strategyIsCreatedReadChangedCopiedAndDeleted() throws Exception {
        String name = "strategy-" + suffix;
        // The strategy answer carries strategyId at the top level, and categories are objects with
        // a vulnCategory field.
        JsonNode created = call(post("/api/strategies"), "{\"name\":\"" + name + "\",\"describe\":\"s1\","
            + "\"vulnCategory\":[{\"vulnCategory\":\"XSS\"},{\"vulnCategory\":\"SQL Injection\"}]}");
        int id = created.get("strategyId").asInt();
        JsonNode detail = call(get("/api/strategies/" + id), null).get("data");
        assertThat(detail.get("describe").asText()).isEqualTo("s1");
        assertThat(detail.get("vulnCategory")).extracting(c -> c.get("vulnCategory").asText())
            .containsExactly("XSS", "SQL Injection");
        assertThat(call(get("/api/strategies/all"), null).get("data")).extracting(s -> s.get("name").asText())
            .contains(name);
        // The strategy page uses total and records, where the gate page used totalRows and rows.
        JsonNode page = call(get("/api/strategies").param("text", suffix), null).get("data");
        assertThat(page.get("total").asInt()).isEqualTo(1);
        assertThat(page.get("records").get(0).get("strategyId").asInt()).isEqualTo(id);
        // A duplicate strategy name is refused with 400.
        call(post("/api/strategies"), ADMIN, "{\"name\":\"" + name + "\"}", status().isBadRequest());

        call(put("/api/strategies"), "{\"strategyId\":" + id + ",\"name\":\"" + name + "x\",\"describe\":\"s2\","
            + "\"vulnCategory\":[{\"vulnCategory\":\"Path Manipulation\"}]}");
        detail = call(get("/api/strategies/" + id), null).get("data");
        assertThat(detail.get("name").asText() + detail.get("describe").asText()).isEqualTo(name + "xs2");
        assertThat(detail.get("vulnCategory")).extracting(c -> c.get("vulnCategory").asText())
            .containsExactly("Path Manipulation");
        // The renamed strategy shows the new name when read as a policy, since both views use one
        // row.
        assertThat(call(get("/api/policies/" + id), null).get("data").get("name").asText()).isEqualTo(name + "x");

        // Copy takes the id in the body, unlike the gate and policy copies, which take it in the
        // path.
        call(post("/api/strategies/copy"), "{\"strategyId\":" + id + "}");
        Integer copyId = jdbc.queryForObject("SELECT id FROM policy WHERE name = ?", Integer.class, name + "x_copy");
        assertThat(call(get("/api/strategies/" + copyId), null).get("data").get("vulnCategory"))
            .extracting(c -> c.get("vulnCategory").asText()).containsExactly("Path Manipulation");

        call(delete("/api/strategies/" + id), null);
        call(delete("/api/strategies/deletes").param("strategyIds", copyId.toString()), null);
        // Both strategies and their category rows are gone after delete.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM policy WHERE id IN (?, ?)", Integer.class, id, copyId))
            .isZero();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM strategy_vuln_category WHERE st_id IN (?, ?)",
            Integer.class, id, copyId)).isZero();
        // one without categories is deleted with success too
        int bare = call(post("/api/strategies"), "{\"name\":\"bare-" + suffix + "\"}").get("strategyId").asInt();
        call(delete("/api/strategies/" + bare), null);

        String builtin = "Builtin Flaw " + suffix;
        String custom = "Custom Flaw " + suffix;
        // One built-in and one custom rule, told apart by is_builtin 1 and 0.
        jdbc.update("INSERT INTO f_rule (id, rule_id, vuln_category, is_builtin) VALUES (?, ?, ?, 1), (?, ?, ?, 0)",
            "sb-" + suffix, "sb-" + suffix, builtin, "sc-" + suffix, "sc-" + suffix, custom);
        // The defect-category search returns only the built-in category and the custom-rules
        // search only the custom one.
        assertThat(call(get("/api/strategies/defect_category").param("vulnCategory", suffix), null).get("data"))
            .extracting(c -> c.get("vulnCategory").asText()).containsExactly(builtin);
        assertThat(call(get("/api/strategies/custom_rules").param("vulnCategory", suffix), null).get("data"))
            .extracting(c -> c.get("vulnCategory").asText()).containsExactly(custom);
    }

    @Test
    void aFindingStoredThroughTheResultsImportUnderAGateWithAnErrorConditionFailsTheRunsQuality(
            @Autowired TaskMapper taskMapper, @Autowired OperationMapper operationMapper,
            @Autowired ProjectVersionMapper versionMapper) throws Exception {
        String name = "import-gate-" + suffix;
        call(post("/api/quotas"), "{\"name\":\"" + name + "\",\"conditionRequests\":["
            + condition("SQL Injection", 2, 1, 0) + "]}");
        // Version, task and run are made without project or tenant; only the task's quota links
        // them to the gate.
        ProjectVersion version = new ProjectVersion();
        version.setName("gate version " + suffix);
        versionMapper.insert(version);
        Task task = new Task();
        task.setName("gate task " + suffix);
        task.setProjectVersionId(version.getId());
        task.setQuotaId(quotaId(name));
        taskMapper.insert(task);
        Operation operation = new Operation();
        operation.setTaskId(task.getId());
        operation.setName("gate run " + suffix);
        // The run is inserted without a status.
        operationMapper.insert(operation);

        // One critical SQL Injection finding with an empty traces list, against the gate whose
        // condition fails on more than 0 such findings.
        call(post("/api/loopholes/analysis_result"), "{\"taskId\":" + task.getId() + ",\"operationId\":"
            + operation.getId() + ",\"vulnerabilities\":[{\"issueInstanceId\":\"g1-" + suffix + "\","
            + "\"category\":\"SQL Injection\",\"severity\":\"critical\",\"fileName\":\"src/A.java\","
            + "\"lineNumber\":3,\"kingdom\":\"Input Validation\",\"traces\":[]}]}");
        // The import records quality status 0 on both the run and the task.
        assertThat(operationMapper.selectById(operation.getId()).getQualityStatus()).isEqualTo((byte) 0);
        assertThat(taskMapper.selectById(task.getId()).getLastQualityStatus()).isEqualTo((byte) 0);
    }
}
