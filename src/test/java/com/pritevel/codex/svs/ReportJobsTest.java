/*
 * Seeds one project, version, task, run and three issues with details through JdbcTemplate, then
 * checks that the service turns them into reports. The HTML, Word, PDF and Excel outputs are
 * fetched through three URL forms: by names on the third-party endpoint, by names on v1, and by
 * task id on v2. Aggregate reports are created through the REST API and polled in the report table
 * until generation ends. The random suffix goes into every seeded name and instance id, so lookups
 * by name match only this run's rows. The failing-generator test swaps the generator's command
 * field and restores it afterwards.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.codex.svs.utils.reporter.ReporterGenerator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A task's issues exported to Excel, the task report through the report generator, aggregate
 * reports and report templates. The findings are seeded as rows (project, version, task, run, issues
 * with their details), the way the results import stores them.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportJobsTest extends IntegrationTest {

    /**
     * Fixed token that asAdmin sends in the X-Access-Token header.
     */
    private static final String ADMIN = "codex-admin-token";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper json;
    @Autowired
    private ReporterGenerator reporterGenerator;

    /**
     * The first 8 characters of a random UUID, used in project, template, report and file names
     * and in issue_instance_id.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);
    private final String project = "rp-" + sfx;
    /**
     * Set once by seedFindings and read by the v2 URL and by createReport.
     */
    private int taskId;
    /**
     * Full paths of the three seeded issue_detail rows; assertListsIssues requires every one of
     * them in a report's text.
     */
    private final List<String> files = new ArrayList<>();

    /**
     * The per-class lifecycle lets this non-static method run once on the shared instance, so
     * taskId and files stay filled for every test.
     */
    @BeforeAll
    void seedFindings() {
        // project and issue ids are given here: their columns are not generated in every schema
        jdbc.update("INSERT INTO project (id, name, create_time) SELECT COALESCE(MAX(id), 0) + 1, ?, NOW() FROM project", project);
        // The suffixed name picks out the row just inserted; queryForObject throws if it matches
        // no row or more than one.
        Integer projectId = jdbc.queryForObject("SELECT id FROM project WHERE name = ?", Integer.class, project);
        // The project has a single version, so the lookup below by project_id yields one row.
        jdbc.update("INSERT INTO project_version (project_id, name, create_time) VALUES (?, 'v1', NOW())", projectId);
        Integer versionId = jdbc.queryForObject("SELECT id FROM project_version WHERE project_id = ?", Integer.class, projectId);
        // The counters 1, 1, 1, 0 for critical, high, medium and low sit beside the three issues
        // seeded below; files_number is 3.
        jdbc.update("INSERT INTO task (project_version_id, name, files_number, code_number, critical, high, medium, low, last_time)"
                + " VALUES (?, 't1', 3, 120, 1, 1, 1, 0, NOW())", versionId);
        taskId = jdbc.queryForObject("SELECT id FROM task WHERE project_version_id = ?", Integer.class, versionId);
        // One run for the task, with start and end times set and a suffixed name.
        jdbc.update("INSERT INTO operation (task_id, project_version_id, name, status, start_time, end_time, executor_login)"
                + " VALUES (?, ?, ?, 2, NOW(), NOW(), 'admin')", taskId, versionId, "op-" + sfx);
        // Each row holds the category, a priority digit written into both severity and friority,
        // and the kind.
        String[][] issues = {{"SQL Injection", "1", "SECURITY"}, {"Cross-Site Scripting", "2", "SECURITY"},
                {"Null Dereference", "3", "QUALITY"}};
        for (int n = 0; n < issues.length; n++) {
            String file = "src/" + sfx + "/File" + n + ".java";
            files.add(file);
            // The id comes from MAX(id)+1 in the same statement; the instance id is the key the
            // detail insert below uses to find this issue.
            jdbc.update("INSERT INTO issue (id, project_version_id, task_id, category, kind, issue_instance_id, rule_guid, short_file_name,"
                            + " severity, friority, line_number, scan_status, issue_status, issue_state, found_date)"
                            + " SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ?, ?, ?, 'R1', ?, ?, ?, ?, 0, 0, 0, NOW() FROM issue",
                    versionId, taskId, issues[n][0], issues[n][2], sfx + n, "File" + n + ".java",
                    issues[n][1], issues[n][1], 10 + n);
            // INSERT ... SELECT copies the new issue's id and task_id into the detail, storing the
            // full file path from files.
            jdbc.update("INSERT INTO issue_detail (issue_id, task_id, file_name, snippet_content, function_name, recommendations,"
                            + " issue_abstract, explanation, tips) SELECT id, task_id, ?, 'x = y;', 'run', 'Fix it', 'Abstract', 'Explained', ''"
                            + " FROM issue WHERE issue_instance_id = ?", file, sfx + n);
        }
    }

    private MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) {
        return request.header("X-Access-Token", ADMIN);
    }

    /**
     * Fails the test unless the response is 200, then returns the raw body bytes.
     */
    private byte[] download(String url) throws Exception {
        return mvc.perform(asAdmin(get(url))).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    /**
     * The type is sent exactly as passed; the tests use lowercase here and uppercase for v1 and
     * v2.
     */
    private String byName(String type) {
        return "/api/projects/third-party/analyse/download?projectName=" + project + "&versionName=v1&taskName=t1&type=" + type;
    }

    private String v1(String type) {
        return "/v1/tasks/report?projectName=" + project + "&versionName=v1&taskName=t1&type=" + type;
    }

    private String v2(String type) {
        return "/v2/tasks/" + taskId + "/report?type=" + type;
    }

    /**
     * Reads every entry into memory, keyed by entry name; a repeated name keeps the last entry. It
     * serves both the aggregate zip and .docx files, which are zips themselves.
     */
    private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    /**
     * EasyExcel reads the first sheet without a model class. By default it takes the first row as
     * the header and skips it, so the list holds data rows only.
     */
    private List<Object> xlsxRows(byte[] xlsx) {
        return EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().doReadSync();
    }

    /**
     * AssertJ's contains with a list needs each path as a substring somewhere in the text.
     */
    private void assertListsIssues(String text) {
        assertThat(text).contains(files);
    }

    /** The three endpoints give an .xlsx with one row per issue. */
    @Test
    void excelExportHasOneRowPerIssue() throws Exception {
        // The same export through all three URL forms, each with the type in its own casing.
        for (String url : List.of(byName("xls"), v1("XLS"), v2("XLS"))) {
            List<Object> rows = xlsxRows(download(url));
            // Three data rows, one per seeded issue; the URL labels any failure.
            assertThat(rows).as(url).hasSize(3);
            assertListsIssues(rows.toString());
            // The issue name, the severity label and the explanation text from issue_detail must
            // all appear in the rows.
            assertThat(rows.toString()).contains("SQL Injection", "严重", "Explained");
        }
    }

    /** HTML, Word and PDF through the report generator, each listing the issues. */
    @Test
    void taskReportThroughGenerator() throws Exception {
        String html = new String(download(byName("html")), StandardCharsets.UTF_8);
        assertThat(html).startsWith("<!DOCTYPE html>").contains("SQL Injection");
        assertListsIssues(html);

        // A .docx is a zip; these three parts must exist, and the issue paths are looked for in
        // word/document.xml.
        Map<String, byte[]> docx = unzip(download(v1("DOCX")));
        assertThat(docx).containsKeys("[Content_Types].xml", "_rels/.rels", "word/document.xml");
        assertListsIssues(new String(docx.get("word/document.xml"), StandardCharsets.UTF_8));

        // ISO-8859-1 maps each byte to one character, so binary PDF content decodes without error.
        // The path check needs the text stored as plain bytes in the file.
        String pdf = new String(download(v2("PDF")), StandardCharsets.ISO_8859_1);
        // A PDF header at the start and an end-of-file marker somewhere in the body.
        assertThat(pdf).startsWith("%PDF-").contains("%%EOF");
        assertListsIssues(pdf);
    }

    private String createTemplate() throws Exception {
        // A template with overview and detail sections on and an empty JSON object as detailJson,
        // named with the suffix.
        String body = "{\"name\":\"tpl-" + sfx + "\",\"overviewEnabled\":true,\"detailEnabled\":true,\"detailJson\":\"{}\"}";
        JsonNode template = json.readTree(mvc.perform(asAdmin(post("/api/report-templates"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
        // asText reads the id whether the response gives it as a number or a string.
        return template.get("id").asText();
    }

    /** Creates a report and waits for its asynchronous generation to end; returns the report row. */
    private Map<String, Object> createReport(String name, String types, String templateId) throws Exception {
        // Map.of rejects null values, so templateId must not be null.
        Map<String, Object> request = Map.of("name", name, "types", types, "taskIds", List.of(taskId), "templateId", templateId);
        mvc.perform(asAdmin(post("/api/reports")).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(request)))
                .andExpect(status().isOk());
        // Polls up to 100 times, 100 ms apart, which gives about 10 seconds. queryForMap throws if
        // the row is not there yet, and that fails the test.
        for (int i = 0; i < 100; i++) {
            Map<String, Object> report = jdbc.queryForMap("SELECT id, status, file_url FROM report WHERE name = ?", name);
            // Status 1 is read as still generating; any other status ends the wait and is
            // returned.
            if (((Number) report.get("status")).intValue() != 1) {
                return report;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("report " + name + " still generating");
    }

    /** A created template serves an aggregate report of all four formats, zipped; it is listed,
     *  downloaded and deleted with its files. */
    @Test
    void aggregateReportOfSeveralFormatsIsZippedAndDeletedWithItsFiles() throws Exception {
        String templateId = createTemplate();
        // The template listing must show the new id and name.
        assertThat(mvc.perform(asAdmin(get("/api/report-templates"))).andReturn().getResponse().getContentAsString())
                .contains(templateId, "tpl-" + sfx);

        String name = "agg-" + sfx;
        // The four types are joined by slashes in one string.
        Map<String, Object> report = createReport(name, "HTML/Word/PDF/Excel", templateId);
        // A finished report must have status 2.
        assertThat(((Number) report.get("status")).intValue()).isEqualTo(2);
        int id = ((Number) report.get("id")).intValue();

        // The unpaged listing, filtered by name, shows the task as project/version/task.
        assertThat(mvc.perform(asAdmin(get("/api/reports/all")).param("name", name)).andReturn().getResponse().getContentAsString())
                .contains(name, project + "/v1/t1");
        assertThat(mvc.perform(asAdmin(get("/api/reports")).param("name", name).param("pageNo", "1").param("pageSize", "10"))
                .andReturn().getResponse().getContentAsString()).contains(name);

        // The download is a zip holding exactly one file per requested type, each named after the
        // report.
        Map<String, byte[]> zip = unzip(download("/api/reports/" + id));
        assertThat(zip).containsOnlyKeys(name + ".html", name + ".docx", name + ".pdf", name + ".xlsx");
        assertListsIssues(new String(zip.get(name + ".html"), StandardCharsets.UTF_8));
        // The Word file inside the report zip is unzipped again to reach its document part.
        assertListsIssues(new String(unzip(zip.get(name + ".docx")).get("word/document.xml"), StandardCharsets.UTF_8));
        assertListsIssues(new String(zip.get(name + ".pdf"), StandardCharsets.ISO_8859_1));
        assertThat(xlsxRows(zip.get(name + ".xlsx"))).hasSize(3);

        // file_url is resolved against the generator's data directory.
        Path zipFile = reporterGenerator.getDataDirPath().resolve(report.get("file_url").toString());
        assertThat(zipFile).exists();
        mvc.perform(asAdmin(delete("/api/reports/" + id))).andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM report WHERE id = ?", Integer.class, id)).isZero();
        // Deleting removes the row and also the directory that held the zip, not only the file.
        assertThat(Files.exists(zipFile.getParent())).isFalse();
    }

    /** When the generator fails the report is marked failed. */
    @Test
    void failingGeneratorMarksReportFailed() throws Exception {
        String templateId = createTemplate();
        // The current command is kept so that the finally block can put it back.
        Object command = ReflectionTestUtils.getField(reporterGenerator, "reporterCommand");
        // /bin/false exits with a nonzero status, which makes the generation fail.
        ReflectionTestUtils.setField(reporterGenerator, "reporterCommand", Path.of("/bin/false"));
        try {
            Map<String, Object> report = createReport("fail-" + sfx, "HTML", templateId);
            // A failed report must have status 3 and no file_url.
            assertThat(((Number) report.get("status")).intValue()).isEqualTo(3);
            assertThat(report.get("file_url")).isNull();
        } finally {
            // The generator is a bean of the cached test context, so leaving the command swapped
            // would break report tests that run later.
            ReflectionTestUtils.setField(reporterGenerator, "reporterCommand", command);
        }
    }
}
