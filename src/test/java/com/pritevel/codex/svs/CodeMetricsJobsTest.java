/*
 * Builds a small Git repository holding two Java classes that share one 17-line method, plus a
 * JaCoCo report. It zips that repository as a task's uploaded source, runs the asynchronous
 * analysis once in the @BeforeAll hook, and then checks what that run stored: line counts,
 * per-function complexity, the duplicated block, coverage and per-line authors. The per-class
 * lifecycle lets the non-static setup fill the task and operation fields that every test reads.
 * analyse is the single path into the analyzer: it writes the archive, inserts the task, operation
 * and scheduling rows, calls analyzeAsync and polls until statistics appear. Later tests call it
 * again for extra runs.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.pritevel.codex.svs.common.cloc.ClocUtil;
import com.pritevel.codex.svs.common.lizard.LizardUtil;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.TaskCodeStatistics;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.repository.CodeClocFileMetricRepository;
import com.pritevel.codex.svs.repository.CodeComplexityMetricRepository;
import com.pritevel.codex.svs.repository.FileDuplicateRepository;
import com.pritevel.codex.svs.repository.TaskCodeStatisticsRepository;
import com.pritevel.codex.svs.service.CodeAnalyzer;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.FileSystemUtils;

/**
 * Local code analysis run on a source archive built here, and the jobs that show its results:
 * code size, function complexity, duplicates, coverage and authors.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CodeMetricsJobsTest extends IntegrationTest {

    /**
     * Paths relative to the repository root; the endpoints report files under these same relative
     * paths, so the detail queries pass them as filepath.
     */
    private static final String ALPHA = "src/main/java/demo/Alpha.java";
    private static final String BETA = "src/main/java/demo/Beta.java";
    /** 17 lines, about 135 tokens: the block both files hold. */
    private static final String CHECKSUM = String.join("\n",
        "    public int checksum(int[] values) {",
        "        int sum = 0;",
        "        int weight = 1;",
        "        for (int index = 0; index < values.length; index++) {",
        "            sum += values[index] * weight;",
        "            weight = (weight * 31) % 1000003;",
        "            if (sum > 1000000) {",
        "                sum = sum % 1000000 + index;",
        "            }",
        "        }",
        "        while (sum < 0) {",
        "            sum += 1000003;",
        "        }",
        "        int mixed = (sum ^ (sum >>> 7)) + (weight << 3);",
        "        mixed = mixed * 17 + values.length;",
        "        return mixed == 0 ? 1 : mixed;",
        "    }");
    /** add: lines 6-8, CCN 1; grade: lines 10-22, CCN 6, nesting 2; checksum: lines 24-40, CCN 5, nesting 2. */
    private static final String ALPHA_TEXT = String.join("\n",
        "package demo;",
        "",
        "// functions of different complexity",
        "public class Alpha {",
        "",
        "    public int add(int a, int b) {",
        "        return a + b;",
        "    }",
        "",
        "    public String grade(int score) {",
        "        if (score > 90) {",
        "            return \"A\";",
        "        } else if (score > 75 && score <= 90) {",
        "            return \"B\";",
        "        }",
        "        for (int i = 0; i < score; i++) {",
        "            if (i % 7 == 0) {",
        "                return \"C\";",
        "            }",
        "        }",
        "        return \"D\";",
        "    }",
        "",
        CHECKSUM,
        "}",
        "");
    /** checksum: lines 5-21. */
    private static final String BETA_TEXT = String.join("\n",
        "package demo;",
        "",
        "public class Beta {",
        "    private long total;",
        CHECKSUM,
        "",
        "    public void reset() {",
        "        total = 0;",
        "    }",
        "}",
        "");
    /**
     * Two comment lines appended to Alpha in the second commit; they become the second author's
     * lines in the blame and add two comment lines to the totals, while every function's line
     * range stays the same because they follow the closing brace.
     */
    private static final String BOB_LINES = "// reviewed\n// checksum kept in step with Beta\n";
    private static final String JACOCO_TEXT = String.join("\n",
        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
        "<!DOCTYPE report PUBLIC \"-//JACOCO//DTD Report 1.1//EN\" \"report.dtd\">",
        "<report name=\"demo\">",
        "<sessioninfo id=\"s1\" start=\"1\" dump=\"2\"/>",
        "<package name=\"demo\">",
        "<class name=\"demo/Alpha\" sourcefilename=\"Alpha.java\">",
        "<method name=\"add\" desc=\"(II)I\" line=\"7\"><counter type=\"LINE\" missed=\"0\" covered=\"1\"/></method>",
        "<counter type=\"LINE\" missed=\"3\" covered=\"5\"/>",
        "<counter type=\"METHOD\" missed=\"2\" covered=\"1\"/>",
        "</class>",
        "<sourcefile name=\"Alpha.java\">",
        "<line nr=\"7\" mi=\"0\" ci=\"3\" mb=\"0\" cb=\"0\"/>",
        "<line nr=\"11\" mi=\"2\" ci=\"2\" mb=\"1\" cb=\"1\"/>",
        "<line nr=\"12\" mi=\"2\" ci=\"0\" mb=\"0\" cb=\"0\"/>",
        "<counter type=\"LINE\" missed=\"3\" covered=\"5\"/>",
        "</sourcefile>",
        "<counter type=\"LINE\" missed=\"3\" covered=\"5\"/>",
        "</package>",
        "<counter type=\"INSTRUCTION\" missed=\"30\" covered=\"12\"/>",
        "<counter type=\"LINE\" missed=\"3\" covered=\"5\"/>",
        "</report>",
        "");

    /**
     * Injected as the Spring proxy; the tool-swapping test unwraps it before replacing its fields.
     */
    @Autowired
    private CodeAnalyzer codeAnalyzer;
    @Autowired
    private TaskMapper taskMapper;
    @Autowired
    private OperationMapper operationMapper;
    @Autowired
    private TaskSchedulingRepository taskSchedulingRepository;
    @Autowired
    private TaskCodeStatisticsRepository statisticsRepository;
    @Autowired
    private CodeComplexityMetricRepository complexityRepository;
    @Autowired
    private CodeClocFileMetricRepository clocFileRepository;
    @Autowired
    private FileDuplicateRepository fileDuplicateRepository;
    /**
     * Root under which analyse writes archives as source-code/<guid>/source.zip, and under which
     * the analyzer's code-analyze-workspace folder for each scheduling must be gone after a run.
     */
    @Value("${codex.data}")
    private String dataDir;

    /**
     * Temporary repository built in setup; write resolves paths against it, so it must be set
     * before the first write call.
     */
    private Path sources;
    private Task task;
    private Operation operation;
    /**
     * Scheduling row id of the most recent analyse call, overwritten by every later run.
     */
    private Long schedulingId;
    /**
     * Scheduling id of the setup run alone, kept apart from schedulingId so the workspace check
     * still targets the first run after other tests have called analyse.
     */
    private Long analysedSchedulingId;

    @BeforeAll
    void analyseTheArchive() throws Exception {
        sources = Files.createTempDirectory("code-metrics");
        write(ALPHA, ALPHA_TEXT);
        write(BETA, BETA_TEXT);
        write("jacoco.xml", JACOCO_TEXT);
        // The first commit holds the full Alpha, Beta and the report; the second only appends
        // BOB_LINES to Alpha, so blame later splits Alpha at the end of ALPHA_TEXT. The .git
        // folder stays inside sources, so the zip carries this history.
        try (Git git = Git.init().setDirectory(sources.toFile()).setInitialBranch("master").call()) {
            commit(git, "first", "Ann", "ann@example.com");
            write(ALPHA, ALPHA_TEXT + BOB_LINES);
            commit(git, "review", "Bob", "bob@example.com");
        }
        task = analyse(sources);
        analysedSchedulingId = schedulingId;
        // The operation id is read from the stored statistics row and then loaded through its
        // mapper; orElseThrow cannot fail here because analyse only returns once that row exists.
        operation = operationMapper.selectById(statisticsRepository.findByTaskId(task.getId()).orElseThrow().getOperationId());
    }

    @AfterAll
    void removeTheSources() {
        // Removes only the temporary repository; archives and rows written under dataDir and in
        // the database stay.
        FileSystemUtils.deleteRecursively(sources.toFile());
    }

    @Test
    void codeSizeOfTheRunIsStoredAndShown() throws Exception {
        // cloc leaves .git out: two Java files and the XML report.
        int[] alpha = lineKinds(ALPHA_TEXT + BOB_LINES), beta = lineKinds(BETA_TEXT), xml = lineKinds(JACOCO_TEXT);
        // Totals add up the three files the counter sees. For example, Alpha with the appended
        // lines gives 4 blank, 3 comment and 36 code lines out of 43.
        int blank = alpha[0] + beta[0] + xml[0], comment = alpha[1] + beta[1] + xml[1], code = alpha[2] + beta[2] + xml[2];
        String admin = "codex-admin-token";
        mvc.perform(get("/api/tasks/{id}/statistics", task.getId()).header("X-Access-Token", admin))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.data.operationId").value(operation.getId()))
            .andExpect(jsonPath("$.data.file").value(3))
            .andExpect(jsonPath("$.data.code").value(code))
            .andExpect(jsonPath("$.data.comment").value(comment))
            .andExpect(jsonPath("$.data.blank").value(blank))
            .andExpect(jsonPath("$.data.total").value(blank + comment + code))
            .andExpect(jsonPath("$.data.countByLang.Java.nFiles").value(2))
            .andExpect(jsonPath("$.data.countByLang.Java.code").value(alpha[2] + beta[2]));
        // The second statistics endpoint also reports the Lizard aggregates: deepest nesting 2 and
        // average CCN 3.6. That average is taken over five functions, (1 + 6 + 5) from Alpha plus
        // (5 + 1) from Beta, 18 / 5.
        mvc.perform(get("/api/tasks/code/statistics").param("taskId", task.getId().toString())
                .header("X-Access-Token", admin))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.total").value(blank + comment + code))
            .andExpect(jsonPath("$.maxNestedStructures").value(2))
            .andExpect(jsonPath("$.avgCnn").value(3.6));
        // The same figures are also copied onto the task row, where codeNumber holds the total of
        // blank, comment and code lines rather than code lines alone.
        Task stored = taskMapper.selectById(task.getId());
        assertThat(stored.getFilesNumber()).isEqualTo(3);
        assertThat(stored.getCodeNumber()).isEqualTo(blank + comment + code);
        assertThat(stored.getCommentLines()).isEqualTo(comment);
        assertThat(stored.getAvgCnn()).isEqualByComparingTo("3.6");
        assertThat(stored.getMaxNestedStructures()).isEqualTo(2);
        // The per-scheduling workspace the run used must be removed once the run has finished.
        assertThat(Path.of(dataDir, "code-analyze-workspace", analysedSchedulingId.toString())).doesNotExist();
    }

    @Test
    void complexityOfEachFunctionIsShownPerFileAndFolder() throws Exception {
        // Each file node sums its functions' CCN: Alpha 1 + 6 + 5 = 12, Beta 5 + 1 = 6.
        perform("/api/code_complexity/operation/{id}")
            .andExpect(jsonPath("$[*].title", containsInAnyOrder("Alpha.java", "Beta.java")))
            .andExpect(jsonPath("$[?(@.title == 'Alpha.java')].attribute.cnn", contains(12)))
            .andExpect(jsonPath("$[?(@.title == 'Beta.java')].attribute.cnn", contains(6)));
        mvc.perform(get("/api/code_complexity/operation/{id}/detail", operation.getId()).param("filepath", ALPHA)
                .header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$[*].method", contains("Alpha::add", "Alpha::grade", "Alpha::checksum")))
            .andExpect(jsonPath("$[*].cnn", contains(1, 6, 5)))
            .andExpect(jsonPath("$[*].param", contains(2, 1, 1)))
            .andExpect(jsonPath("$[*].startLine", contains(6, 10, 24)))
            .andExpect(jsonPath("$[*].endLine", contains(8, 22, 40)))
            .andExpect(jsonPath("$[0].nLoc").value(3));
    }

    @Test
    void duplicatedBlockIsFoundInBothFiles() throws Exception {
        // The list holds one block, the shared checksum method, with line bounds as strings: 24 to
        // 40 in Alpha and 5 to 21 in Beta, where CHECKSUM sits in each text.
        mvc.perform(get("/api/code_duplicate/list").param("taskId", task.getId().toString())
                .header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.content", hasSize(1)))
            .andExpect(jsonPath("$.content[0].codeFragment").value(containsString(
                "int mixed = (sum ^ (sum >>> 7)) + (weight << 3);")))
            .andExpect(jsonPath("$.content[0].fileLocations[*].filePath", containsInAnyOrder(ALPHA, BETA)))
            .andExpect(jsonPath("$.content[0].fileLocations[*].beginLine", containsInAnyOrder("24", "5")))
            .andExpect(jsonPath("$.content[0].fileLocations[*].endLine", containsInAnyOrder("40", "21")));
        // Folder counts: two blocks, two files and 34 lines, 17 from each copy; the report file at
        // the root has no duplicates.
        perform("/api/code_duplicate/operation/{id}")
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].attribute.duplicateBlock", contains(2)))
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].attribute.duplicateFile", contains(2)))
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].attribute.duplicateLine", contains(34)))
            .andExpect(jsonPath("$[?(@.title == 'jacoco.xml')].attribute.duplicateBlock", contains(0)));
        // Beta's detail lists the one block with only the other file's location, so a file's own
        // copy is left out of duplicateList.
        mvc.perform(get("/api/code_duplicate/operation/{id}/detail", operation.getId()).param("filepath", BETA)
                .header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$", hasSize(1)))
            .andExpect(jsonPath("$[0].duplicateList[*].filePath", contains(ALPHA)))
            .andExpect(jsonPath("$[0].duplicateList[*].beginLine", contains("24")));
    }

    @Test
    void coverageOfTheJacocoReportIsShown() throws Exception {
        // The folder totals equal Alpha's class-level LINE counter (5 covered, 3 missed); Beta,
        // absent from the report, shows 0 covered.
        perform("/api/code_coverage/operation/{id}")
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].attribute.covered", contains(5)))
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].attribute.uncovered", contains(3)))
            .andExpect(jsonPath("$[?(@.title == 'src/main/java/demo')].children[?(@.title == 'Beta.java')]"
                + ".attribute.covered", contains(0)));
        mvc.perform(get("/api/code_coverage/operation/{id}/detail", operation.getId()).param("filepath", ALPHA)
                .header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.codeCovered[*].startLine", contains(7, 11)))
            .andExpect(jsonPath("$.codeUncovered[*].startLine", contains(12)));

        // a report over two modules, one source file holding two classes
        Path modules = Files.createTempDirectory("code-metrics-modules");
        // The second archive puts Alpha under app/ and Gamma.java, which declares Gamma and
        // GammaHelper, under lib/, with the report at the root. The extra package gives Gamma 2
        // covered lines and GammaHelper 1 missed one. Map.of has no fixed order, which does no
        // harm because each file creates its own folders first.
        Map<String, String> files = Map.of("app/" + ALPHA, ALPHA_TEXT,
            "lib/src/main/java/tool/Gamma.java", "package tool;\n\npublic class Gamma {\n}\n\nclass GammaHelper {\n}\n",
            "jacoco.xml", JACOCO_TEXT.replace("</package>", "</package>\n<package name=\"tool\">"
                + "<class name=\"tool/Gamma\" sourcefilename=\"Gamma.java\"><counter type=\"LINE\" missed=\"0\" covered=\"2\"/></class>"
                + "<class name=\"tool/GammaHelper\" sourcefilename=\"Gamma.java\"><counter type=\"LINE\" missed=\"1\" covered=\"0\"/></class>"
                + "<sourcefile name=\"Gamma.java\"><line nr=\"3\" mi=\"0\" ci=\"3\" mb=\"0\" cb=\"0\"/></sourcefile>"
                + "</package>"));
        for (Map.Entry<String, String> file : files.entrySet()) {
            Files.createDirectories(modules.resolve(file.getKey()).getParent());
            Files.writeString(modules.resolve(file.getKey()), file.getValue());
        }
        // This run gets its own task and operation; the temporary folder can be deleted right
        // after, since analyse has already zipped it.
        Integer modulesOperation = statisticsRepository.findByTaskId(analyse(modules).getId()).orElseThrow().getOperationId();
        FileSystemUtils.deleteRecursively(modules.toFile());
        // $.. searches the whole tree, since the module folders nest the files deeper.
        // Gamma.java's counts sum its two classes: 2 + 0 covered, 0 + 1 uncovered.
        mvc.perform(get("/api/code_coverage/operation/{id}", modulesOperation).header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$..[?(@.title == 'Alpha.java')].attribute.covered", contains(5)))
            .andExpect(jsonPath("$..[?(@.title == 'Gamma.java')].attribute.covered", contains(2)))
            .andExpect(jsonPath("$..[?(@.title == 'Gamma.java')].attribute.uncovered", contains(1)));
    }

    @Test
    void authorsOfAFileComeFromTheGitHistory() throws Exception {
        int annLines = (int) ALPHA_TEXT.lines().count();
        mvc.perform(get("/api/code_author/operation/{id}", operation.getId()).param("filepath", ALPHA)
                .header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$[*].author", contains("Ann", "Bob")))
            .andExpect(jsonPath("$[*].email", contains("ann@example.com", "bob@example.com")))
            .andExpect(jsonPath("$[*].startLine", contains(1, annLines + 1)))
            .andExpect(jsonPath("$[*].endLine", contains(annLines, annLines + 2)));
    }

    @Test
    void missingToolsOrAnEmptyArchiveLeaveEmptyMetricsAndTheRunGoesOn() throws Exception {
        // getTargetObject unwraps the Spring proxy so the fields are set on the bean the async
        // call really runs; the originals are kept so they can be put back.
        Object analyzer = AopTestUtils.getTargetObject(codeAnalyzer);
        Object cloc = ReflectionTestUtils.getField(analyzer, "clocUtil");
        Object lizard = ReflectionTestUtils.getField(analyzer, "lizardUtil");
        Task withoutTools;
        // The finally restores the real tools even if the run fails, because this bean and its
        // context are shared with the other tests.
        try {
            ReflectionTestUtils.setField(analyzer, "clocUtil", new ClocUtil("/nonexistent/cloc"));
            ReflectionTestUtils.setField(analyzer, "lizardUtil", new LizardUtil("/nonexistent/lizard"));
            withoutTools = analyse(sources);
        } finally {
            ReflectionTestUtils.setField(analyzer, "clocUtil", cloc);
            ReflectionTestUtils.setField(analyzer, "lizardUtil", lizard);
        }
        // Without cloc and lizard the run still stores statistics, with zero files, total and
        // nesting, and with no per-file size or per-function rows.
        TaskCodeStatistics statistics = statisticsRepository.findByTaskId(withoutTools.getId()).orElseThrow();
        assertThat(List.of(statistics.getFile(), statistics.getTotal(), statistics.getMaxNestedStructures()))
            .containsOnly(0);
        assertThat(complexityRepository.findAllByOperationId(statistics.getOperationId())).isEmpty();
        assertThat(clocFileRepository.findAllByOperationId(statistics.getOperationId())).isEmpty();
        // CPD runs in-process, so the duplicates are still found.
        assertThat(fileDuplicateRepository.findAllByOperationId(statistics.getOperationId())).hasSize(2);

        // An archive with no entries: zip writes nothing, and Files.delete can remove the folder
        // because it stays empty.
        Path empty = Files.createTempDirectory("code-metrics-empty");
        Task emptyTask = analyse(empty);
        Files.delete(empty);
        TaskCodeStatistics emptyStatistics = statisticsRepository.findByTaskId(emptyTask.getId()).orElseThrow();
        assertThat(List.of(emptyStatistics.getFile(), emptyStatistics.getCode(), emptyStatistics.getTotal()))
            .containsOnly(0);
        assertThat(taskMapper.selectById(emptyTask.getId()).getCodeNumber()).isZero();
    }

    /** Zips dir as a task's uploaded source, runs the local analysis through the bean and waits for its statistics. */
    private Task analyse(Path dir) throws Exception {
        // A fresh guid keeps each run's archive folder and task name apart.
        String guid = UUID.randomUUID().toString();
        Path archive = Path.of(dataDir, "source-code", guid, "source.zip");
        Files.createDirectories(archive.getParent());
        zip(dir, archive);
        Task newTask = new Task();
        newTask.setName("code metrics " + guid);
        newTask.setCodeBaseType("FILE");
        newTask.setFileName("source.zip");
        // fileUrl is relative to the source-code folder under dataDir where the archive was
        // written.
        newTask.setFileUrl(guid + "/source.zip");
        taskMapper.insert(newTask);
        Operation newOperation = new Operation();
        newOperation.setTaskId(newTask.getId());
        newOperation.setStatus((byte) 1);
        operationMapper.insert(newOperation);
        TaskScheduling scheduling = new TaskScheduling();
        scheduling.setStatus((byte) 2);
        scheduling.setTaskName(newTask.getName());
        taskSchedulingRepository.save(scheduling);
        schedulingId = scheduling.getId();

        // analyzeAsync returns at once, so the statistics row for the task is the only sign of
        // completion. It is polled every 200 ms, and the assertion fails the test after two
        // minutes.
        codeAnalyzer.analyzeAsync(scheduling.getId(), newTask, newOperation);
        long deadline = System.currentTimeMillis() + 120_000;
        while (statisticsRepository.findByTaskId(newTask.getId()).isEmpty()) {
            assertThat(System.currentTimeMillis()).as("analysis finished in time").isLessThan(deadline);
            Thread.sleep(200);
        }
        return newTask;
    }

    /**
     * Shared GET for endpoints whose one path variable is the setup run's operation id; it sends
     * the admin token and already asserts 200.
     */
    private ResultActions perform(String url) throws Exception {
        return mvc.perform(get(url, operation.getId()).header("X-Access-Token", "codex-admin-token"))
            .andExpect(status().isOk());
    }

    /**
     * Writes into sources, creating missing folders; writing a path again replaces the whole file,
     * which is how the second commit appends to Alpha.
     */
    private void write(String path, String text) throws IOException {
        Path file = sources.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /**
     * Stages every file in the work tree, new ones included, and commits with one identity as both
     * author and committer; signing is switched off so a Git configuration that asks for signed
     * commits cannot stop the commit.
     */
    private static void commit(Git git, String message, String name, String email) throws Exception {
        git.add().addFilepattern(".").call();
        PersonIdent person = new PersonIdent(name, email);
        git.commit().setMessage(message).setAuthor(person).setCommitter(person).setSign(false).call();
    }

    /** Blank, comment (// lines) and code lines of a text, as cloc counts them for these files. */
    private static int[] lineKinds(String text) {
        // Each trimmed line is blank if empty, comment if it starts with //, and code otherwise,
        // so code with a trailing comment counts as code. String.lines yields no empty last line
        // after a final newline. For example, Beta gives 2 blank, 0 comment and 24 code lines.
        Map<String, Long> kinds = text.lines().map(String::trim)
            .collect(Collectors.groupingBy(l -> l.isEmpty() ? "blank" : l.startsWith("//") ? "comment" : "code",
                Collectors.counting()));
        // A kind with no lines, such as comments in Beta, is absent from the grouping map and
        // becomes 0.
        return new int[] {kinds.getOrDefault("blank", 0L).intValue(), kinds.getOrDefault("comment", 0L).intValue(),
            kinds.getOrDefault("code", 0L).intValue()};
    }

    private static void zip(Path dir, Path archive) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Sorting puts each folder before its contents, since a parent path orders before its
            // children. The root itself is left out so that no entry has an empty name.
            files = walk.filter(p -> !p.equals(dir)).sorted().collect(Collectors.toCollection(ArrayList::new));
        }
        try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out,
                StandardCharsets.UTF_8)) {
            for (Path file : files) {
                // Entry names use forward slashes whatever the platform separator; folders get a
                // trailing slash so they are stored as folder entries with no data.
                String name = dir.relativize(file).toString().replace('\\', '/');
                boolean folder = Files.isDirectory(file);
                zip.putNextEntry(new ZipEntry(folder ? name + "/" : name));
                if (!folder) {
                    zip.write(Files.readAllBytes(file));
                }
                zip.closeEntry();
            }
        }
    }
}
