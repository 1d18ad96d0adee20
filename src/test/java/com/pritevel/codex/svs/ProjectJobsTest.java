/*
 * Drives projects, versions, tasks, the project spreadsheet export and the third-party, /v1 and
 * /v2 entry points end to end through MockMvc, then checks the outcome straight in the database
 * with JdbcTemplate. Users and tenants are saved through their repositories, and each token user()
 * returns equals the new user's login, so a test acts as someone by passing that login to call().
 * Names get a random suffix because all tests share one database and several endpoints refuse
 * duplicate names. The runs and findings that the polling endpoints read back are simulated by
 * inserting operation, issue, issue_detail and scan_issue rows by SQL.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.nbx.uaa.jpa.entity.NbxTenant;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxTenantRepository;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * Projects, versions, tasks, the project export and the third-party entry points.
 */
class ProjectJobsTest extends IntegrationTest {

    /**
     * Token used for most requests; no user row is created for it in this class.
     */
    private static final String ADMIN = "codex-admin-token";
    /**
     * Serialises request bodies and parses JSON responses.
     */
    private final ObjectMapper om = new ObjectMapper();

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private NbxUserRepository users;
    @Autowired
    private NbxTenantRepository tenants;
    /**
     * Root of the stored data; the file-task test looks for uploaded archives under its
     * source-code folder.
     */
    @Value("${codex.data}")
    private String dataDir;

    /**
     * Appends the first 8 characters of a random UUID, so "pj" becomes "pj-" plus eight hex digits
     * and names from different tests and runs do not clash in the shared database.
     */
    private static String unique(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A user of the tenant (null: no tenant); returns its access token, which is also its login. */
    private String user(String tenantId) {
        NbxUser user = new NbxUser();
        user.setId(UUID.randomUUID().toString());
        user.setLogin(unique("pj"));
        user.setFullName("Full " + user.getLogin());
        user.setTenantId(tenantId);
        // An ordinary user role; a null tenant gives a user outside any tenant.
        user.setAuthorities("ROLE_USER");
        // The token is set to the login so call() can authenticate as this user with the returned
        // login alone.
        user.setAccessToken(user.getLogin());
        users.save(user);
        return user.getLogin();
    }

    /**
     * Saves a tenant with the given quota fields, either of which may be null to leave it unset;
     * the quota test passes 3 and 3 for a tenant with no scans left.
     */
    private String tenant(Integer scanCount, Integer analyzedTimes) {
        NbxTenant tenant = new NbxTenant();
        tenant.setTenantId(unique("tenant"));
        tenant.setScanCount(scanCount);
        tenant.setAnalyzedTimes(analyzedTimes);
        tenants.save(tenant);
        return tenant.getTenantId();
    }

    /**
     * Sends the request as the given token and asserts the status, attaching the body as the
     * failure description so a wrong status shows what the server answered.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, String token, int status) throws Exception {
        MvcResult result = mvc.perform(request.header("X-Access-Token", token)).andReturn();
        String body = result.getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertThat(result.getResponse().getStatus()).as(body).isEqualTo(status);
        // An empty body yields the servlet error message as a JSON text node, or null when there
        // is none, as for answers with no content.
        if (body.isEmpty()) {
            String error = result.getResponse().getErrorMessage();
            return error == null ? null : om.getNodeFactory().textNode(error);
        }
        // Any non-empty body must be JSON; the plain-text status answer in the polling test is
        // therefore read without this helper.
        return om.readTree(body);
    }

    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // Serialises the map with the same ObjectMapper and marks the request as JSON.
        return request.contentType(MediaType.APPLICATION_JSON).content(om.writeValueAsString(body));
    }

    /**
     * Builds a one-entry zip (src/Main.java) in memory and wraps it as the named multipart part;
     * its file name code.zip is what the third-party test expects in task.file_name.
     */
    private static MockMultipartFile zip(String part) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("src/Main.java"));
            out.write("class Main {}".getBytes(StandardCharsets.UTF_8));
        }
        // toByteArray runs only after the try block has closed the stream, which writes the zip's
        // central directory; bytes taken earlier would form an incomplete archive.
        return new MockMultipartFile(part, "code.zip", "application/zip", bytes.toByteArray());
    }

    /** Creates a project with a first version through the API; returns {projectId, versionId}. */
    private int[] projectWithVersion(String token, String name) throws Exception {
        // The create response carries only the project id in data.
        int projectId = call(json(post("/api/projects"), Map.of("name", name, "version", "v1")), token, 200)
            .get("data").asInt();
        // queryForObject needs exactly one row, which holds because a new project has only the
        // version v1 given at creation.
        int versionId = jdbc.queryForObject("SELECT id FROM project_version WHERE project_id = ?", Integer.class, projectId);
        return new int[] {projectId, versionId};
    }

    /**
     * Creates a type 0 GITLAB task and returns its id; the quota test accepts type 0 for a tenant
     * that is refused type 1.
     */
    private int task(String token, int versionId, String name) throws Exception {
        Map<String, Object> body = Map.of("name", name, "projectVersionId", versionId, "type", 0,
            "codeBaseType", "GITLAB", "url", "http://127.0.0.1/repo.git", "branch", "main");
        return call(json(post("/api/tasks"), body), token, 200).get("data").asInt();
    }

    /**
     * Reads a single integer; besides COUNT(*) it also fetches single integer columns such as an
     * id, turning_id or execution_number.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /**
     * Covers create, read, list, update, members and the /v2 project calls, plus the notices,
     * audit entry and tenant-scoped user list involved.
     */
    @Test
    void managesProjects() throws Exception {
        String manager = user(null);
        String developer = user(null);
        String name = unique("project");
        // The create body names a manager, one developer and one event notification.
        Map<String, Object> body = new HashMap<>(Map.of("name", name, "version", "v1", "description", "d",
            "projectManagerLogin", manager, "developerLogin", List.of(developer),
            "eventNotifyList", List.of(Map.of("event", "TASK_SCAN_EVENT", "threshold", "x"))));
        int id = call(json(post("/api/projects"), body), ADMIN, 200).get("data").asInt();
        // The identical body posted a second time must be refused with 400.
        call(json(post("/api/projects"), body), ADMIN, 400);

        JsonNode detail = call(get("/api/projects/" + id), ADMIN, 200).get("data");
        assertThat(detail.get("developerLogin").asText()).isEqualTo(developer);
        assertThat(detail.get("versions").get(0).get("name").asText()).isEqualTo("v1");
        assertThat(detail.get("eventNotifyList")).hasSize(1);
        JsonNode page = call(get("/api/projects").param("pageNo", "1").param("pageSize", "10").param("name", name),
            ADMIN, 200).get("data");
        // The list resolves the manager login to the full name, which user() set to "Full " plus
        // the login.
        assertThat(page.get("rows").get(0).get("projectManagerName").asText()).isEqualTo("Full " + manager);
        // a user without a tenant lists the projects they take part in
        assertThat(call(get("/api/projects").param("pageNo", "1").param("pageSize", "10").param("name", name),
            developer, 200).get("data").get("rows")).hasSize(1);
        assertThat(call(get("/api/projects/all").param("name", name), ADMIN, 200).get("data")).hasSize(1);
        assertThat(call(get("/api/projects/total"), ADMIN, 200).get("data").asInt()).isPositive();
        // Members come back manager first, then the developer.
        assertThat(call(get("/api/projects/" + id + "/members"), ADMIN, 200).findValuesAsText("login"))
            .containsExactly(manager, developer);
        int versionId = detail.get("versions").get(0).get("id").asInt();
        // Looking up by version id returns the owning project's name.
        assertThat(call(get("/api/projects/info").param("projectVersionIds", "" + versionId), ADMIN, 200)
            .findValuesAsText("name")).containsExactly(name);
        // Expects exactly five entries.
        assertThat(call(get("/api/projects/events"), ADMIN, 200).get("data")).hasSize(5);
        // the notices to the manager and the developer, and the audit entry
        assertThat(count("SELECT COUNT(*) FROM pers_notice WHERE content LIKE ?", "%" + name + "%")).isEqualTo(2);
        // Matching by LIKE on the unique name keeps rows written by other tests out of both
        // counts.
        assertThat(count("SELECT COUNT(*) FROM nbx_audit_log WHERE summary LIKE ?", "%" + name + "%")).isEqualTo(1);

        // An update that omits developerLogin clears developer_login to null rather than keeping
        // the old developer.
        call(json(put("/api/projects/" + id), Map.of("name", name + "-2", "projectManagerLogin", manager)), ADMIN, 200);
        assertThat(jdbc.queryForMap("SELECT name, developer_login FROM project WHERE id = ?", id))
            .containsEntry("name", name + "-2").containsEntry("developer_login", null);

        // users of the caller's tenant only
        String tenantId = tenant(null, null);
        // Two users of a fresh tenant; the list seen by one of them must hold exactly these two
        // and no user of another tenant.
        String member = user(tenantId);
        user(tenantId);
        assertThat(call(get("/api/projects/users"), member, 200).get("data").findValuesAsText("tenantId"))
            .hasSize(2).containsOnly(tenantId);

        // OpenAPI
        String openName = unique("open");
        // The /v2 create answers 201 with the id at the top level, not inside a data wrapper.
        int openId = call(json(post("/v2/projects"), Map.of("name", openName, "projectMembers", List.of(developer))),
            ADMIN, 201).get("id").asInt();
        call(json(put("/v2/projects/" + openId), Map.of("name", openName + "-2")), ADMIN, 200);
        assertThat(jdbc.queryForObject("SELECT name FROM project WHERE id = ?", String.class, openId)).isEqualTo(openName + "-2");
        // Deleting through /v2 removes the row outright.
        call(delete("/v2/projects/" + openId), ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM project WHERE id = ?", openId)).isZero();
    }

    /**
     * Builds a project with a version, a task, an operation and one issue with its detail, then
     * deletes the project and checks every level is gone.
     */
    @Test
    void deletingAProjectRemovesItsVersionsTasksAndRuns() throws Exception {
        int[] ids = projectWithVersion(ADMIN, unique("cascade"));
        int taskId = task(ADMIN, ids[1], "t1");
        jdbc.update("INSERT INTO operation (task_id, project_version_id, status) VALUES (?, ?, 2)", taskId, ids[1]);
        // The issue id is supplied explicitly, so a random value between 100,000,000 and
        // 2,000,000,000 keeps repeated runs from colliding with existing ids.
        int issueId = ThreadLocalRandom.current().nextInt(100_000_000, 2_000_000_000);
        jdbc.update("INSERT INTO issue (id, task_id, project_version_id, category) VALUES (?, ?, ?, 'c')", issueId, taskId, ids[1]);
        jdbc.update("INSERT INTO issue_detail (issue_id, task_id) VALUES (?, ?)", issueId, taskId);

        call(delete("/api/projects/" + ids[0]), ADMIN, 200);

        assertThat(count("SELECT COUNT(*) FROM project WHERE id = ?", ids[0])).isZero();
        assertThat(count("SELECT COUNT(*) FROM project_version WHERE project_id = ?", ids[0])).isZero();
        assertThat(count("SELECT COUNT(*) FROM task WHERE id = ?", taskId)).isZero();
        assertThat(count("SELECT COUNT(*) FROM operation WHERE task_id = ?", taskId)).isZero();
        // Issues and details are summed, so both counts must be zero.
        assertThat(count("SELECT COUNT(*) FROM issue WHERE task_id = ?", taskId)
            + count("SELECT COUNT(*) FROM issue_detail WHERE task_id = ?", taskId)).isZero();
    }

    /**
     * Covers version creation, duplicate refusal, listing, copying with tasks, rename, delete and
     * the /v2 version calls.
     */
    @Test
    void managesVersions() throws Exception {
        int projectId = projectWithVersion(ADMIN, unique("versions"))[0];
        int versionId = call(json(post("/api/projects/" + projectId + "/versions"), Map.of("name", "v2")), ADMIN, 200)
            .get("data").get("id").asInt();
        // A second v2 in the same project is refused.
        call(json(post("/api/projects/" + projectId + "/versions"), Map.of("name", "v2")), ADMIN, 400);
        // Versions are listed newest first.
        assertThat(call(get("/api/projects/" + projectId + "/versions"), ADMIN, 200).get("data")
            .findValuesAsText("name")).containsExactly("v2", "v1");
        assertThat(call(get("/api/projects/" + projectId + "/versions/" + versionId), ADMIN, 200).get("data")
            .get("versionName").asText()).isEqualTo("v2");
        task(ADMIN, versionId, "copied");

        // Copying makes a version named after the source plus _copy, with status 3 and a copy of
        // its task.
        call(post("/api/projects/" + projectId + "/versions/" + versionId + "/copy"), ADMIN, 200);
        Map<String, Object> copy = jdbc.queryForMap("SELECT id, status FROM project_version WHERE project_id = ? AND name = 'v2_copy'", projectId);
        assertThat(((Number) copy.get("status")).intValue()).isEqualTo(3);
        assertThat(jdbc.queryForList("SELECT name FROM task WHERE project_version_id = ?", String.class, copy.get("id")))
            .containsExactly("copied");

        // Renaming to v1, which the project already has, is refused; a free name is accepted.
        call(json(put("/api/projects/" + projectId + "/versions/" + versionId), Map.of("name", "v1")), ADMIN, 400);
        call(json(put("/api/projects/" + projectId + "/versions/" + versionId), Map.of("name", "v3")), ADMIN, 200);
        // At least v1, v2 and v2_copy exist at this point, so the total is 3 or more.
        assertThat(call(get("/api/projects/versions/total"), ADMIN, 200).get("data").asInt()).isGreaterThanOrEqualTo(3);
        // Deleting the version also removes its tasks.
        call(delete("/api/projects/" + projectId + "/versions/" + versionId), ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM project_version WHERE id = ?", versionId)).isZero();
        assertThat(count("SELECT COUNT(*) FROM task WHERE project_version_id = ?", versionId)).isZero();

        // OpenAPI
        JsonNode created = call(json(post("/v2/project-versions"),
            Map.of("projectId", projectId, "name", "open", "inheritVersionId", copy.get("id"))), ADMIN, 201);
        int openId = created.get("id").asInt();
        // inheritVersionId is stored as turning_id on the new version.
        assertThat(count("SELECT turning_id FROM project_version WHERE id = ?", openId)).isEqualTo(copy.get("id"));
        call(json(put("/v2/project-versions/" + openId), Map.of("projectId", projectId, "name", "open2")), ADMIN, 200);
        // v2 was deleted above, so the project lists v1, the copy and the renamed open version.
        assertThat(call(get("/v2/project-versions").param("projectId", "" + projectId), ADMIN, 200)
            .findValuesAsText("name")).containsExactlyInAnyOrder("open2", "v2_copy", "v1");
        call(delete("/v2/project-versions/" + openId), ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM project_version WHERE id = ?", openId)).isZero();
    }

    /**
     * Creates one project with two tasks and checks the .xlsx export holds one row per task.
     */
    @Test
    void exportsTheProjectList() throws Exception {
        String name = unique("excel");
        int versionId = projectWithVersion(ADMIN, name)[1];
        task(ADMIN, versionId, "a");
        task(ADMIN, versionId, "b");

        // The export is a binary attachment, so the raw MockMvc result is read instead of going
        // through call().
        MvcResult result = mvc.perform(get("/api/projects/excel").header("X-Access-Token", ADMIN)).andReturn();
        assertThat(result.getResponse().getHeader("Content-disposition")).endsWith(".xlsx");
        // EasyExcel reads the first sheet as maps from column index to cell text; by default the
        // first row is taken as the header and left out.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(result.getResponse().getContentAsByteArray()))
            .sheet().doReadSync();
        List<String> mine = new ArrayList<>();
        // Columns 1 to 3 hold project name, version and task; filtering on the unique name ignores
        // other tests' projects.
        rows.stream().filter(r -> name.equals(r.get(1))).forEach(r -> mine.add(r.get(2) + "/" + r.get(3)));
        assertThat(mine).containsExactlyInAnyOrder("v1/a", "v1/b");
        // Column 0 numbers the rows from 1, so the last row's value equals the row count, e.g. 57
        // rows end with "57".
        assertThat(rows.get(rows.size() - 1).get(0)).isEqualTo("" + rows.size());
    }

    /**
     * Covers Git and file tasks: creation, update, upload and re-upload, listing, deletion with
     * its archive, and the /v2 task calls.
     */
    @Test
    void managesTasks() throws Exception {
        int versionId = projectWithVersion(ADMIN, unique("tasks"))[1];
        int id = task(ADMIN, versionId, "git");
        // A second task named git in the same version is expected to be refused.
        call(json(post("/api/tasks"), Map.of("name", "git", "projectVersionId", versionId, "type", 0,
            "codeBaseType", "GITLAB")), ADMIN, 400);
        call(json(put("/api/tasks/" + id), Map.of("name", "git2", "projectVersionId", versionId, "type", 0,
            "codeBaseType", "GITLAB", "severities", List.of(1, 2))), ADMIN, 200);
        JsonNode detail = call(get("/api/tasks/" + id), ADMIN, 200).get("data");
        assertThat(detail.get("name").asText()).isEqualTo("git2");
        // Severities round-trip as a JSON array of numbers.
        assertThat(detail.get("severities").toString()).isEqualTo("[1,2]");
        assertThat(detail.get("versionName").asText()).isEqualTo("v1");

        // A file task is created from a multipart form whose zip goes in the sourceFile part.
        JsonNode uploaded = call(multipart("/api/tasks/upload").file(zip("sourceFile")).param("name", "file")
            .param("projectVersionId", "" + versionId).param("type", "0").param("codeBaseType", "FILE"), ADMIN, 200);
        int fileTaskId = uploaded.get("data").asInt();
        // file_url is relative to the source-code folder under the data directory.
        Path archive = Path.of(dataDir, "source-code",
            jdbc.queryForObject("SELECT file_url FROM task WHERE id = ?", String.class, fileTaskId));
        assertThat(archive.toString()).endsWith("source.zip");
        assertThat(archive).exists();
        // A newly uploaded file task has incremental set to 0.
        assertThat(jdbc.queryForObject("SELECT incremental FROM task WHERE id = ?", Integer.class, fileTaskId)).isZero();
        MockMultipartHttpServletRequestBuilder editUpload = multipart("/api/tasks/" + fileTaskId + "/upload");
        // multipart() builds a POST; the post-processor switches it to PUT for the edit endpoint.
        editUpload.with(r -> { r.setMethod("PUT"); return r; });
        // No file is sent on this edit; only the fields change, and the new name is checked.
        call(editUpload.param("name", "file2").param("projectVersionId", "" + versionId).param("type", "0")
            .param("codeBaseType", "FILE"), ADMIN, 200);
        assertThat(jdbc.queryForObject("SELECT name FROM task WHERE id = ?", String.class, fileTaskId)).isEqualTo("file2");

        JsonNode page = call(get("/api/tasks").param("pageNo", "1").param("pageSize", "10")
            .param("projectVersionId", "" + versionId), ADMIN, 200).get("data");
        // Rows come newest first.
        assertThat(page.get("rows").findValuesAsText("name")).containsExactly("file2", "git2");
        assertThat(page.get("totalRows").asInt()).isEqualTo(2);
        assertThat(call(get("/api/tasks/all").param("projectVersionId", "" + versionId), ADMIN, 200).get("data"))
            .hasSize(2);
        assertThat(call(get("/api/tasks/total"), ADMIN, 200).get("data").asInt()).isGreaterThanOrEqualTo(2);

        // Deleting the file task also deletes its stored archive from disk.
        call(delete("/api/tasks/" + fileTaskId), ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM task WHERE id = ?", fileTaskId)).isZero();
        assertThat(archive).doesNotExist();

        // OpenAPI
        JsonNode open = call(multipart("/v2/tasks").file(zip("sourceFile")).param("versionId", "" + versionId)
            .param("name", "open").param("machineLabels", "default").param("codeBaseType", "FILE"), ADMIN, 200);
        // The /v2 create takes versionId and machineLabels and returns the task at the top level.
        int openId = open.get("id").asInt();
        assertThat(call(get("/v2/tasks/" + openId), ADMIN, 200).get("machineLabels").asText()).isEqualTo("default");
        MockMultipartHttpServletRequestBuilder openEdit = multipart("/v2/tasks/" + openId);
        openEdit.with(r -> { r.setMethod("PUT"); return r; });
        // The /v2 edit turns the file task into a GITLAB task with url, credential id and branch.
        call(openEdit.param("versionId", "" + versionId).param("name", "open2").param("machineLabels", "default")
            .param("codeBaseType", "GITLAB").param("url", "http://127.0.0.1/x.git").param("credentialsId", "c")
            .param("branch", "main"), ADMIN, 200);
        // file2 was deleted, so the version holds open2 and git2, newest first.
        assertThat(call(get("/v2/tasks").param("versionId", "" + versionId), ADMIN, 200).findValuesAsText("name"))
            .containsExactly("open2", "git2");
        call(delete("/v2/tasks/" + openId), ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM task WHERE id = ?", openId)).isZero();
    }

    /**
     * Each malformed precondition is refused with 400: an entry without content, text that does
     * not parse as YAML, and a list item that is a plain string; an entry with file, mode, line
     * and content is accepted.
     */
    @Test
    void refusesAMalformedPrecondition() throws Exception {
        int versionId = projectWithVersion(ADMIN, unique("pre"))[1];
        for (String precondition : List.of("- file: a.c\n  mode: insert\n  line: 1", "[oops", "- just text")) {
            call(json(post("/api/tasks"), Map.of("name", "t", "projectVersionId", versionId, "type", 0,
                "codeBaseType", "GITLAB", "precondition", precondition)), ADMIN, 400);
        }
        call(json(post("/api/tasks"), Map.of("name", "t", "projectVersionId", versionId, "type", 0, "codeBaseType",
            "GITLAB", "precondition", "- file: a.c\n  mode: insert\n  line: 1\n  content: x")), ADMIN, 200);
    }

    /**
     * A user of a second tenant gets 204 on every edit and delete of the first tenant's project,
     * version and task while nothing changes, and each tenant then sees only its own projects.
     */
    @Test
    void anotherTenantCannotEditOrDelete() throws Exception {
        String owner = user(tenant(null, null));
        String stranger = user(tenant(null, null));
        String name = unique("owned");
        int[] ids = projectWithVersion(owner, name);
        int taskId = task(owner, ids[1], "t");

        call(json(put("/api/projects/" + ids[0]), Map.of("name", name + "-x")), stranger, 204);
        call(delete("/api/projects/" + ids[0]), stranger, 204);
        call(json(put("/api/projects/" + ids[0] + "/versions/" + ids[1]), Map.of("name", "x")), stranger, 204);
        call(delete("/api/projects/" + ids[0] + "/versions/" + ids[1]), stranger, 204);
        call(json(put("/api/tasks/" + taskId), Map.of("name", "x", "projectVersionId", ids[1], "type", 0,
            "codeBaseType", "GITLAB")), stranger, 204);
        call(delete("/api/tasks/" + taskId), stranger, 204);

        assertThat(jdbc.queryForObject("SELECT name FROM project WHERE id = ?", String.class, ids[0])).isEqualTo(name);
        assertThat(jdbc.queryForObject("SELECT name FROM task WHERE id = ?", String.class, taskId)).isEqualTo("t");
        // The stranger's tenant holds no project, so its total is zero.
        assertThat(call(get("/api/projects/total"), stranger, 200).get("data").asInt()).isZero();
        assertThat(call(get("/api/projects").param("pageNo", "1").param("pageSize", "10"), owner, 200).get("data")
            .get("rows").findValuesAsText("name")).containsExactly(name);
        assertThat(call(get("/api/projects").param("pageNo", "1").param("pageSize", "10"), stranger, 200).get("data")
            .get("rows")).isEmpty();
    }

    /**
     * A tenant whose two quota fields are both 3 may still create a type 0 task, but creating or
     * editing to type 1 is refused with 500, and no run or issue appears.
     */
    @Test
    void aTenantWithoutScansLeftCannotStartARun() throws Exception {
        String member = user(tenant(3, 3));
        int versionId = projectWithVersion(member, unique("quota"))[1];
        int taskId = task(member, versionId, "t");
        // The existing task turned into type 1, used for the refused edit below.
        Map<String, Object> run = Map.of("name", "t", "projectVersionId", versionId, "type", 1, "codeBaseType", "GITLAB");
        JsonNode refused = call(json(post("/api/tasks"), Map.of("name", "t2", "projectVersionId", versionId, "type", 1,
            "codeBaseType", "GITLAB")), member, 500);
        // The error body must carry the server's quota message.
        assertThat(refused.toString()).contains("执行次数已达到使用上限");
        call(json(put("/api/tasks/" + taskId), run), member, 500);
        // The refused create added no task, so only the type 0 task remains.
        assertThat(count("SELECT COUNT(*) FROM task WHERE project_version_id = ?", versionId)).isEqualTo(1);
        assertThat(count("SELECT COUNT(*) FROM operation WHERE task_id = ?", taskId)).isZero();
        assertThat(count("SELECT COUNT(*) FROM issue WHERE task_id = ?", taskId)
            + count("SELECT COUNT(*) FROM issue_detail WHERE task_id = ?", taskId)).isZero();
    }

    /**
     * One third-party call with names only creates the project, version and task, stores the
     * upload and queues one run; the /v1 and /v2 variants then add a task and a version to the
     * same project.
     */
    @Test
    void thirdPartyCreatesWhatIsMissingAndQueuesARun() throws Exception {
        String project = unique("third");
        call(multipart("/api/projects/third-party/analysis").file(zip("sourceFile")).param("projectName", project)
            .param("versionName", "v1").param("taskName", "t1").param("codeBaseType", "FILE").param("salveLabels", "default"), ADMIN, 200);
        Map<String, Object> task = jdbc.queryForMap("SELECT t.id, t.file_name, t.execution_number, t.salve_labels FROM task t "
            + "JOIN project_version v ON v.id = t.project_version_id JOIN project p ON p.id = v.project_id "
            + "WHERE p.name = ? AND v.name = 'v1' AND t.name = 't1'", project);
        // The upload's file name is kept, the execution number starts at 1 and the salveLabels
        // parameter lands in salve_labels.
        assertThat(task).containsEntry("file_name", "code.zip").containsEntry("execution_number", 1)
            .containsEntry("salve_labels", "default");
        assertThat(count("SELECT COUNT(*) FROM operation WHERE task_id = ?", task.get("id"))).isEqualTo(1);
        // The queued scheduling entry is named "<project> v1 t1 #" followed by the run's operation
        // name.
        assertThat(count("SELECT COUNT(*) FROM task_scheduling WHERE task_name = CONCAT(?, ' v1 t1 #', "
            + "(SELECT name FROM operation WHERE task_id = ?))", project, task.get("id"))).isEqualTo(1);

        JsonNode v1 = call(multipart("/v1/tasks/create-analyse").file(zip("sourceFile")).param("projectName", project)
            .param("versionName", "v1").param("taskName", "t2").param("codeBaseType", "FILE"), ADMIN, 200);
        // The /v1 answer returns the new run and task ids, and that run must belong to that task.
        assertThat(count("SELECT COUNT(*) FROM operation WHERE id = ? AND task_id = ?", v1.get("operationId").asInt(),
            v1.get("taskId").asInt())).isEqualTo(1);
        JsonNode v2 = call(multipart("/v2/task/create-analyse").file(zip("sourceFile")).param("projectName", project)
            .param("versionName", "v2").param("taskName", "t1").param("codeBaseType", "FILE"), ADMIN, 200);
        // The /v2 call created version v2 and returns its id along with the task's.
        assertThat(count("SELECT COUNT(*) FROM task WHERE id = ? AND project_version_id = ?", v2.get("taskId").asInt(),
            v2.get("versionId").asInt())).isEqualTo(1);
        // One scheduling entry per call, three in all for this project.
        assertThat(count("SELECT COUNT(*) FROM task_scheduling WHERE task_name LIKE ?", project + " %")).isEqualTo(3);

        // A FILE task without an uploaded file is refused.
        call(multipart("/api/projects/third-party/analysis").param("projectName", project).param("versionName", "v1")
            .param("taskName", "t3").param("codeBaseType", "FILE"), ADMIN, 400);
        // an unknown credential stops the whole creation
        String other = unique("third");
        call(multipart("/v1/tasks/create-analyse").param("projectName", other).param("versionName", "v1")
            .param("taskName", "t1").param("codeBaseType", "GITLAB").param("url", "http://127.0.0.1/x.git")
            .param("credentialName", "none").param("branch", "main"), ADMIN, 400);
        // Checked by name, since the refused call returns no id.
        assertThat(count("SELECT COUNT(*) FROM project WHERE name = ?", other)).isZero();
    }

    /**
     * Triggers the same existing task by names through the third-party and /v1 entry points and
     * expects two runs and two scheduling entries.
     */
    @Test
    void thirdPartyTriggersATaskByNames() throws Exception {
        String project = unique("trigger");
        int taskId = task(ADMIN, projectWithVersion(ADMIN, project)[1], "t");
        call(post("/api/projects/third-party/analyse").param("projectName", project).param("versionName", "v1")
            .param("taskName", "t"), ADMIN, 200);
        // a run writes back the task row it read when it ends, so the first one ends before the next trigger
        await(() -> count("SELECT COUNT(*) FROM task_scheduling WHERE task_name LIKE ? AND status <> 4", project + " %") == 0);
        // The /v1 trigger takes the names as a JSON body instead of request parameters.
        call(json(post("/v1/tasks/analyse"), Map.of("projectName", project, "versionName", "v1", "taskName", "t")),
            ADMIN, 200);
        assertThat(count("SELECT COUNT(*) FROM operation WHERE task_id = ?", taskId)).isEqualTo(2);
        // Two triggers leave execution_number at 2.
        assertThat(count("SELECT execution_number FROM task WHERE id = ?", taskId)).isEqualTo(2);
        assertThat(count("SELECT COUNT(*) FROM task_scheduling WHERE task_name LIKE ?", project + " v1 t #%")).isEqualTo(2);
        // An unknown task name is refused with 400.
        call(post("/api/projects/third-party/analyse").param("projectName", project).param("versionName", "v1")
            .param("taskName", "none"), ADMIN, 400);
    }

    /**
     * Seeds a task with two runs and three issues by SQL, then reads status, issues, statistics
     * and run lists through the third-party, /v1 and /v2 polling endpoints.
     */
    @Test
    void thirdPartyAndOpenApiPollRunsAndResults() throws Exception {
        String project = unique("poll");
        int versionId = projectWithVersion(ADMIN, project)[1];
        int taskId = task(ADMIN, versionId, "t");
        // The status endpoints below must report last_status 2 as success; code_number 100 feeds
        // the defect density.
        jdbc.update("UPDATE task SET last_status = 2, code_number = 100 WHERE id = ?", taskId);
        // R1 is an hour older than R2, so R2 is the latest run.
        jdbc.update("INSERT INTO operation (task_id, project_version_id, name, status, create_time) VALUES (?, ?, 'R1', 3, NOW() - INTERVAL 1 HOUR)",
            taskId, versionId);
        jdbc.update("INSERT INTO operation (task_id, project_version_id, name, status, create_time) VALUES (?, ?, 'R2', 2, NOW())",
            taskId, versionId);
        // count() here just reads the id of run R2.
        int runId = count("SELECT id FROM operation WHERE task_id = ? AND name = 'R2'", taskId);
        // A random id base avoids id clashes; the same id links each issue, its detail and its
        // scan_issue row.
        int base = ThreadLocalRandom.current().nextInt(100_000_000, 2_000_000_000);
        // Each pair is {friority, issue_state}: priorities 1, 2 and 4, with the first issue in
        // state 0 and the other two in state 1.
        int[][] issues = {{1, 0}, {2, 1}, {4, 1}};
        for (int i = 0; i < issues.length; i++) {
            jdbc.update("INSERT INTO issue (id, task_id, project_version_id, category, friority, issue_state) VALUES (?, ?, ?, ?, ?, ?)",
                base + i, taskId, versionId, "Cat" + i, issues[i][0], issues[i][1]);
            jdbc.update("INSERT INTO issue_detail (issue_id, task_id, issue_abstract, file_name) VALUES (?, ?, 'Fortify abstract', 'A.java')",
                base + i, taskId);
            // These copies are tied to run R2, and the /v2 result for R2 must return all three.
            jdbc.update("INSERT INTO scan_issue (id, task_id, operation_id, category, friority, issue_state) VALUES (?, ?, ?, ?, ?, 0)",
                base + i, taskId, runId, "Cat" + i, issues[i][0]);
        }
        Map<String, String> names = Map.of("projectName", project, "versionName", "v1", "taskName", "t");
        MockHttpServletRequestBuilder status = get("/api/projects/third-party/analyse");
        // The same three name parameters are added to each polling request.
        names.forEach(status::param);
        // This endpoint answers plain text, which call() could not parse as JSON, so the raw
        // response is read.
        MvcResult text = mvc.perform(status.header("X-Access-Token", ADMIN)).andReturn();
        assertThat(text.getResponse().getContentAsString(StandardCharsets.UTF_8)).isEqualTo("执行成功");
        MockHttpServletRequestBuilder issueList = get("/api/projects/third-party/analyse/issues");
        names.forEach(issueList::param);
        JsonNode found = call(issueList, ADMIN, 200);
        assertThat(found.findValuesAsText("category")).containsExactly("Cat0", "Cat1", "Cat2");
        // The stored abstract contains "Fortify"; the listing must return it without that word.
        assertThat(found.get(0).get("issueAbstract").asText()).doesNotContain("Fortify");
        MockHttpServletRequestBuilder statistics = get("/api/projects/third-party/analyse/statistics");
        names.forEach(statistics::param);
        JsonNode counts = call(statistics, ADMIN, 200);
        // Each of the priorities 1, 2 and 4 falls into one of these three counters, giving 3 in
        // total.
        assertThat(counts.get("critical").asInt() + counts.get("high").asInt() + counts.get("low").asInt()).isEqualTo(3);
        // Three issues against code_number 100 give a density of 3.
        assertThat(counts.get("defectDensity").decimalValue()).isEqualByComparingTo("3");
        assertThat(counts.get("categories").toString()).contains("Cat0", "Cat1", "Cat2");

        MockHttpServletRequestBuilder v1Status = get("/v1/tasks/status");
        names.forEach(v1Status::param);
        // /v1 reports the status as the JSON string SUCCESSFUL.
        assertThat(call(v1Status, ADMIN, 200).asText()).isEqualTo("SUCCESSFUL");
        MockHttpServletRequestBuilder v1Issues = get("/v1/tasks/issues").param("issueState", "1");
        names.forEach(v1Issues::param);
        // issueState 1 keeps only the two issues seeded in state 1.
        assertThat(call(v1Issues, ADMIN, 200).findValuesAsText("category")).containsExactly("Cat1", "Cat2");
        MockHttpServletRequestBuilder operations = get("/v1/tasks/operation").param("limit", "5");
        names.forEach(operations::param);
        // guid carries the operation name; runs come newest first, and limit 5 admits both.
        assertThat(call(operations, ADMIN, 200).get("data").findValuesAsText("guid")).containsExactly("R2", "R1");
        MockHttpServletRequestBuilder latest = get("/v1/tasks/operation/latest");
        names.forEach(latest::param);
        assertThat(call(latest, ADMIN, 200).get("data").get("guid").asText()).isEqualTo("R2");

        // /v2 lists the task's runs by task id, newest first.
        assertThat(call(get("/v2/task-runs").param("taskId", "" + taskId), ADMIN, 200).findValuesAsText("guid"))
            .containsExactly("R2", "R1");
        assertThat(call(get("/v2/task-runs/" + runId + "/status"), ADMIN, 200).asText()).isEqualTo("SUCCESSFUL");
        // The run result lists the three scan_issue rows of R2.
        assertThat(call(get("/v2/task-runs/" + runId + "/result"), ADMIN, 200).findValuesAsText("category"))
            .containsExactly("Cat0", "Cat1", "Cat2");
    }
}
