/*
 * Integration tests for importing a Fortify FPR archive (a zip holding audit.fvdl,
 * src-archive/index.xml and the archived sources) into a task. Each test builds a project, version
 * and FPR task through the mappers, writes an FPR zip into a JUnit temp directory, and runs the
 * import either by calling the service directly or through the upload endpoints. Results are read
 * back with plain SQL on the operation, issue, issue_detail, vulnerability_trace and source-file
 * tables. The upload test polls, because that import finishes after the HTTP call returns.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson2.JSON;

import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.ProjectMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.service.FPRTaskAsyncService;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * Importing a Fortify FPR (a zip with audit.fvdl and src-archive/index.xml) into a task.
 */
class IssueFprImportTest extends IntegrationTest {

    /**
     * Two findings: FPR-1 has higher Accuracy, Impact and Probability groups in EngineData and a
     * primary trace whose first entry is a NodeRef into UnifiedNodePool. FPR-2 has lower groups
     * and a Subtype. Snippet ids S1 and S2 resolve to the texts in Snippets, and only RULE-SQLI
     * has a Description.
     */
    static final String FVDL = """
        <?xml version="1.0" encoding="UTF-8"?>
        <FVDL>
          <Vulnerabilities>
            <Vulnerability>
              <ClassInfo><ClassID>RULE-SQLI</ClassID><Kingdom>Input Validation and Representation</Kingdom>
                <Type>SQL Injection</Type></ClassInfo>
              <InstanceInfo><InstanceID>FPR-1</InstanceID><Confidence>5.0</Confidence></InstanceInfo>
              <AnalysisInfo><Unified>
                <Context><Function name="find" namespace="app" enclosingClass="Dao"/></Context>
                <Trace><Primary>
                  <Entry><NodeRef id="1"/></Entry>
                  <Entry><Node label="executeQuery"><SourceLocation path="src/app/Dao.java" line="12" lineEnd="12"
                    colStart="5" colEnd="30" snippet="S1"/></Node></Entry>
                </Primary></Trace>
              </Unified></AnalysisInfo>
            </Vulnerability>
            <Vulnerability>
              <ClassInfo><ClassID>RULE-LOG</ClassID><Kingdom>Encapsulation</Kingdom><Type>Log Forging</Type>
                <Subtype>debug</Subtype></ClassInfo>
              <InstanceInfo><InstanceID>FPR-2</InstanceID><Confidence>2.0</Confidence></InstanceInfo>
              <AnalysisInfo><Unified>
                <Trace><Primary>
                  <Entry><Node label="log"><SourceLocation path="src/app/Web.java" line="7" lineEnd="7" colStart="1"
                    colEnd="9" snippet="S2"/></Node></Entry>
                </Primary></Trace>
              </Unified></AnalysisInfo>
            </Vulnerability>
          </Vulnerabilities>
          <UnifiedNodePool>
            <Node id="1"><SourceLocation path="src/app/Web.java" line="3" lineEnd="3" colStart="1" colEnd="20"/>
              <Action type="Assign">q = request.getParameter()</Action>
              <Reason><Rule ruleID="RULE-SRC"/></Reason></Node>
          </UnifiedNodePool>
          <Snippets>
            <Snippet id="S1"><Text>rs = st.executeQuery(q);</Text></Snippet>
            <Snippet id="S2"><Text>log.debug(q);</Text></Snippet>
          </Snippets>
          <Description contentType="preformatted" classID="RULE-SQLI">
            <Abstract>Query built from input.</Abstract><Explanation>Explained.</Explanation>
            <Recommendations>Bind the values.</Recommendations>
          </Description>
          <EngineData><RuleInfo>
            <Rule id="RULE-SQLI"><MetaInfo><Group name="Accuracy">4.0</Group><Group name="Impact">5.0</Group>
              <Group name="Probability">5.0</Group></MetaInfo></Rule>
            <Rule id="RULE-LOG"><MetaInfo><Group name="Accuracy">2.0</Group><Group name="Impact">1.0</Group>
              <Group name="Probability">2.0</Group></MetaInfo></Rule>
          </RuleInfo></EngineData>
        </FVDL>
        """;

    /**
     * Maps each path used in the FVDL to its entry inside the zip, which is how the archived
     * sources 1.java and 2.java get back their original file names.
     */
    static final String INDEX = """
        <?xml version="1.0" encoding="UTF-8"?>
        <index>
          <entry key="src/app/Dao.java">src-archive/1.java</entry>
          <entry key="src/app/Web.java">src-archive/2.java</entry>
        </index>
        """;

    /**
     * Used to read tables directly and to check rows the mappers don't return, such as traces,
     * source files and operations.
     */
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    FPRTaskAsyncService fprTaskAsyncService;
    @Autowired
    ProjectMapper projectMapper;
    @Autowired
    ProjectVersionMapper versionMapper;
    @Autowired
    TaskMapper taskMapper;

    /**
     * The version needs the project's id and the task needs the version's id, so the inserts must
     * run in this order, and each getId is read after its insert has filled it in.
     */
    Task task() {
        Project project = new Project();
        // A random suffix gives each call a distinct project name, since all tests write to the
        // same database.
        project.setName("fpr-" + UUID.randomUUID());
        projectMapper.insert(project);
        ProjectVersion version = new ProjectVersion();
        version.setProjectId(project.getId());
        version.setName("v1");
        versionMapper.insert(version);
        Task task = new Task();
        task.setName("fpr");
        task.setCodeBaseType("FPR");
        task.setProjectVersionId(version.getId());
        taskMapper.insert(task);
        return task;
    }

    /**
     * Each map key becomes an entry name and its value the UTF-8 content. Map.of has no fixed
     * order, which a zip does not need.
     */
    static void zip(Path fpr, Map<String, String> entries) throws Exception {
        // Resources close in reverse order, so the ZipOutputStream writes the central directory
        // before the file stream closes.
        try (OutputStream out = Files.newOutputStream(fpr); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /**
     * Gives the newest operation (highest id) for the task. queryForMap throws if the task has no
     * operation yet.
     */
    Map<String, Object> lastRun(int taskId) {
        return jdbc.queryForMap("SELECT id, status, critical, low FROM operation WHERE task_id = ? ORDER BY id DESC LIMIT 1",
            taskId);
    }

    @Test
    void importStoresTheFindingsTracesAndSourcesAndFinishesTheRun(@TempDir Path dir) throws Exception {
        Task task = task();
        Path fpr = dir.resolve("upload.fpr");
        zip(fpr, Map.of("audit.fvdl", FVDL, "src-archive/index.xml", INDEX,
            "src-archive/1.java", "class Dao { /* query */ }", "src-archive/2.java", "class Web {}"));

        // The test reads the results as soon as this call returns, with no polling, unlike the
        // upload test below.
        fprTaskAsyncService.executeFPRTaskSync(task.getId(), task.getProjectVersionId(), fpr.toString());

        Map<String, Object> run = lastRun(task.getId());
        // The test expects the SQL-injection finding to be counted as critical and the log-forging
        // one as low, and the run and the task's last status to both end at 2.
        assertThat(run).containsEntry("status", 2).containsEntry("critical", 1).containsEntry("low", 1);
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 2);
        List<Map<String, Object>> issues = jdbc.queryForList("SELECT i.issue_instance_id, i.category, i.friority, "
            + "i.line_number, i.rule_guid, d.file_name, d.snippet_content, d.recommendations FROM issue i "
            + "JOIN issue_detail d ON d.issue_id = i.id WHERE i.task_id = ? ORDER BY i.issue_instance_id", task.getId());
        assertThat(issues).hasSize(2);
        assertThat(issues.get(0)).containsEntry("issue_instance_id", "FPR-1").containsEntry("category", "SQL Injection")
            .containsEntry("friority", 1).containsEntry("line_number", 12).containsEntry("file_name", "src/app/Dao.java")
            .containsEntry("snippet_content", "rs = st.executeQuery(q);").containsEntry("recommendations", "Bind the values.");
        // The category joins Type and Subtype, so "Log Forging" with subtype "debug" becomes "Log
        // Forging: debug".
        assertThat(issues.get(1)).containsEntry("category", "Log Forging: debug").containsEntry("friority", 4)
            .containsEntry("file_name", "src/app/Web.java");
        assertThat(jdbc.queryForList("SELECT t.path FROM vulnerability_trace t JOIN issue i ON i.id = t.issue_id "
            + "WHERE i.issue_instance_id = 'FPR-1' AND t.task_id = ? ORDER BY t.trace_number", String.class, task.getId()))
            .containsExactly("src/app/Web.java", "src/app/Dao.java");
        // Sorted by file_name, the Dao.java content comes first, which shows that each src-archive
        // entry was stored under its original path from the index.
        assertThat(jdbc.queryForList("SELECT content FROM issue_source_file WHERE task_id = ? ORDER BY file_name",
            String.class, task.getId())).containsExactly("class Dao { /* query */ }", "class Web {}");
        // Each run also records its own copy of the two source files and two issues under the
        // operation's id.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM scan_issue_source_file WHERE operation_id = ?", Integer.class,
            run.get("id"))).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM scan_issue WHERE operation_id = ?", Integer.class,
            run.get("id"))).isEqualTo(2);
        // The import is expected to delete the uploaded file once it has read it.
        assertThat(fpr).doesNotExist();
    }

    /**
     * multipart defaults to POST, so the method is overridden to PUT. The cast is needed because
     * param and header return the plain request builder type, and callers still need the multipart
     * type to attach a file.
     */
    static MockMultipartHttpServletRequestBuilder edit(int taskId, int versionId, String name) {
        return (MockMultipartHttpServletRequestBuilder) multipart(HttpMethod.PUT, "/api/tasks/" + taskId + "/upload")
            .param("name", name).param("projectVersionId", "" + versionId).param("codeBaseType", "FPR").param("type", "0")
            .header("X-Access-Token", "codex-admin-token");
    }

    @Test
    void creatingAnFprTaskWithAnUploadImportsItInTheBackground(@TempDir Path dir, @Value("${codex.data}") String dataDir)
            throws Exception {
        // Only its project version id is used. The endpoint creates the task that is actually
        // checked.
        Task version = task();
        Path fpr = dir.resolve("upload.fpr");
        zip(fpr, Map.of("audit.fvdl", FVDL, "src-archive/index.xml", INDEX,
            "src-archive/1.java", "class Dao {}", "src-archive/2.java", "class Web {}"));

        // The response body is JSON whose data field holds the new task's id.
        String answer = mvc.perform(multipart("/api/tasks/upload")
                .file(new MockMultipartFile("sourceFile", "result.fpr", "application/octet-stream", Files.readAllBytes(fpr)))
                .param("name", "imported").param("projectVersionId", "" + version.getProjectVersionId())
                .param("codeBaseType", "FPR").param("type", "0").header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        int taskId = JSON.parseObject(answer).getIntValue("data");

        // Polls every 100 ms, at most 100 times, roughly 10 seconds. The assertions that follow
        // decide the outcome.
        for (int i = 0; i < 100 && !Integer.valueOf(2).equals(taskMapper.selectById(taskId).getLastStatus()); i++) {
            Thread.sleep(100);
        }
        assertThat(lastRun(taskId)).containsEntry("status", 2).containsEntry("critical", 1);
        // queryForObject needs exactly one operation row here, so this also checks that the upload
        // started only one run. The admin token header is expected to be recorded as the executor.
        assertThat(jdbc.queryForObject("SELECT executor_login FROM operation WHERE task_id = ?", String.class, taskId))
            .isEqualTo("admin");
        assertThat(jdbc.queryForList("SELECT issue_instance_id FROM issue WHERE task_id = ? ORDER BY 1", String.class,
            taskId)).containsExactly("FPR-1", "FPR-2");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM issue_source_file WHERE task_id = ?", Integer.class, taskId))
            .isEqualTo(2);
        // Kept so that after the second import the test can check the same issue rows were reused
        // rather than inserted again.
        List<Integer> firstIds = jdbc.queryForList("SELECT id FROM issue WHERE task_id = ? ORDER BY 1", Integer.class, taskId);

        // updating the task with a new upload imports it again: the same findings become existing ones
        int firstRun = (Integer) lastRun(taskId).get("id");
        mvc.perform(edit(taskId, version.getProjectVersionId(), "imported")
                .file(new MockMultipartFile("sourceFile", "result.fpr", "application/octet-stream", Files.readAllBytes(fpr))))
            .andExpect(status().isOk());
        // Both conditions are needed: the first run already has status 2, so the loop must also
        // wait for a newer operation id to appear.
        for (int i = 0; i < 100 && (firstRun == (Integer) lastRun(taskId).get("id")
                || !Integer.valueOf(2).equals(lastRun(taskId).get("status"))); i++) {
            Thread.sleep(100);
        }
        assertThat(lastRun(taskId).get("status")).isEqualTo(2);
        // After the second import, exactly the first import's issue ids are expected to carry
        // scan_status 2.
        assertThat(jdbc.queryForList("SELECT id FROM issue WHERE task_id = ? AND scan_status = 2 ORDER BY 1", Integer.class,
            taskId)).isEqualTo(firstIds);
        String fileUrl = taskMapper.selectById(taskId).getFileUrl();
        // The upload is kept under the data directory's source-code folder, at the path stored as
        // the task's file URL.
        assertThat(Path.of(dataDir, "source-code", fileUrl)).exists();

        // an edit without a new upload keeps the stored file and starts no import
        int secondRun = (Integer) lastRun(taskId).get("id");
        // No file is attached, so only the fields of the task are updated.
        mvc.perform(edit(taskId, version.getProjectVersionId(), "renamed")).andExpect(status().isOk());
        assertThat(taskMapper.selectById(taskId).getName()).isEqualTo("renamed");
        assertThat(taskMapper.selectById(taskId).getFileUrl()).isEqualTo(fileUrl);
        // An unchanged newest operation id shows that no new run was created.
        assertThat(lastRun(taskId).get("id")).isEqualTo(secondRun);
    }

    @Test
    void anUploadThatIsNotAZipFailsTheRun(@TempDir Path dir) throws Exception {
        Task task = task();
        Path fpr = dir.resolve("broken.fpr");
        // Plain text that cannot be opened as a zip archive.
        Files.writeString(fpr, "this is not a zip archive");

        fprTaskAsyncService.executeFPRTaskSync(task.getId(), task.getProjectVersionId(), fpr.toString());

        // The test expects status 3 on both the run and the task, with no issues written.
        assertThat(lastRun(task.getId())).containsEntry("status", 3);
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 3);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM issue WHERE task_id = ?", Integer.class, task.getId())).isZero();
    }
}
