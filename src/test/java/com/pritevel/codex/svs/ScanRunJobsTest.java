/*
 * Integration tests for scan runs, which are stored as operation rows. They cover queueing runs
 * over HTTP, the background work that hands a run to an agent and ends it, the callbacks an agent
 * posts, and the routes for stop, pause, logs, reports, comparison, execution machines and source
 * archives. Most tests build a project, version and task with `newTask`. They then either queue a
 * run through the route with `queue`, or insert an operation row at a chosen status with
 * `insertRun`, which bypasses queueing. Tests that start background work poll the database with
 * `await` until it settles. The @BeforeEach method writes the rule files that runs need before
 * they can start.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson2.JSONObject;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.SalveMachine;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.ProjectVersionMapper;
import com.pritevel.codex.svs.mapper.SalveMachineMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.nbx.agent.server.entity.AgentJob;
import com.pritevel.nbx.agent.server.repository.AgentJobRepository;
import com.pritevel.nbx.agent.server.service.AgentService;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.eclipse.jgit.api.Git;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Scan runs: starting, queueing, the agent stand-in and its callbacks, stop/pause, logs, reports,
 * comparison, execution machines and the source archives served to agents.
 */
class ScanRunJobsTest extends IntegrationTest {

    private static final String ADMIN = "codex-admin-token";
    /**
     * Static, so every test in the class shares one suffix. The `seq` counter in `newTask` keeps
     * task names distinct within the class.
     */
    private static final String SFX = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Log text the tests wait for. It marks a run that got as far as sending an agent job and then
     * ended, and it is matched with contains.
     */
    private static final String NO_PLUGIN = "本机没有运行扫描插件";

    @Autowired private ProjectVersionMapper versionMapper;
    @Autowired private TaskMapper taskMapper;
    @Autowired private OperationMapper operationMapper;
    @Autowired private SalveMachineMapper salveMachineMapper;
    @Autowired private AgentJobRepository agentJobRepository;
    @Autowired private AgentService agentService;
    @Autowired private TaskSchedulingRepository taskSchedulingRepository;
    @Autowired private Scheduler scheduler;
    @Autowired private JdbcTemplate jdbc;
    @Value("${codex.data}") private String dataDir;

    /**
     * Counter appended to task names, for example "task3-<SFX>". It lets several tasks from one
     * class run share SFX without clashing.
     */
    private static int seq;

    /**
     * Runs before every test. It keeps an existing rules/rules file and writes a placeholder only
     * when that file is missing. It always rewrites VERSION, because the rule-failure test deletes
     * VERSION and calls this method again to restore it. The VERSION content reappears as the
     * job's ruleVersion option.
     */
    @BeforeEach
    void ruleFiles() throws Exception {
        Path rules = Path.of(dataDir, "rules");
        Files.createDirectories(rules);
        if (!Files.exists(rules.resolve("rules"))) {
            Files.writeString(rules.resolve("rules"), "rules");
        }
        Files.writeString(rules.resolve("VERSION"), "2026.1");
    }

    @Test
    void runIsQueuedStartedOnTheAgentAndEndedByIt() throws Exception {
        // This run is started two ways: through /api/operations, and again through the v2 scan
        // route.
        Task task = newTask("FILE", "default");
        call(post("/api/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"taskId\":" + task.getId() + ",\"projectVersionId\":" + task.getProjectVersionId() + "}"))
                .andExpect(status().isOk());
        MvcResult v2 = call(post("/v2/tasks/" + task.getId() + "/scan")).andExpect(status().isOk()).andReturn();
        JSONObject v2Info = JSONObject.parseObject(v2.getResponse().getContentAsString());
        Integer v2Id = v2Info.getInteger("id");
        // The v2 route may report the status either as a name or as a numeric string, so both
        // forms are accepted.
        assertThat(v2Info.getString("status")).isIn("EXECUTING", "1");
        // a run writes the task row it read back when it ends: let both end before the upload edits the row
        await(() -> operationMapper.findByTaskId(task.getId()).stream()
                .allMatch(o -> runStatus(o.getId()) == 3 && logOf(o.getId()).contains(NO_PLUGIN)));
        // Uploading a new archive replaces the task's file and starts a third run on the same
        // task.
        MvcResult upload = call(multipart("/v2/tasks/" + task.getId() + "/upload-scan")
                .file(new MockMultipartFile("sourceFile", "code.zip", "application/zip", new byte[] {'P', 'K', 5, 6})))
                .andExpect(status().isOk()).andReturn();
        Integer uploadId = JSONObject.parseObject(upload.getResponse().getContentAsString()).getInteger("id");
        // After the upload the task points at a new file, stored under data/source-code.
        String uploadedUrl = taskMapper.selectById(task.getId()).getFileUrl();
        assertThat(uploadedUrl).isNotEqualTo(task.getFileUrl());
        assertThat(Path.of(dataDir, "source-code", uploadedUrl)).exists();

        // findByTaskId returns runs newest first: the upload run, then the v2 run, then the run
        // queued first through /api/operations.
        List<Operation> runs = operationMapper.findByTaskId(task.getId());
        assertThat(runs).extracting(Operation::getId).containsExactly(uploadId, v2Id, runs.get(2).getId());
        Operation run = runs.get(2);
        // Run names are twelve digits, and two runs of the same task get different names.
        assertThat(run.getName()).matches("\\d{12}").isNotEqualTo(runs.get(0).getName());
        // Each queued run has a task_scheduling row whose JSON task field records the run's
        // operationId.
        TaskScheduling queued = taskSchedulingRepository.findById(run.getTaskSchedulingId()).orElseThrow();
        assertThat(JSONObject.parseObject(queued.getTask()).getInteger("operationId")).isEqualTo(run.getId());

        // Waits for all three runs to reach status 3 before reading the first run's job.
        await(() -> runStatus(run.getId()) == 3 && logOf(run.getId()).contains(NO_PLUGIN) && runStatus(v2Id) == 3 && runStatus(uploadId) == 3);
        Operation ended = operationMapper.selectById(run.getId());
        AgentJob job = agentJobRepository.findById(ended.getAgentJobId()).orElseThrow();
        assertThat(job.getTag()).isEqualTo("codex-job@" + run.getId());
        assertThat(job.getPluginId()).isEqualTo("codex-plugin@3.5.2");
        JSONObject option = JSONObject.parseObject(job.getBody()).getJSONObject("option");
        // The first run's job points at the archive the task held when that run was queued, not
        // the uploaded one, so its urlFile is built from task.getFileUrl().
        assertThat(option.getString("urlFile")).isEqualTo("/file/source-code/" + task.getFileUrl());
        assertThat(option.getString("salveLabels")).isEqualTo("default");
        assertThat(option.getString("ruleVersion")).isEqualTo("2026.1");
        assertThat(option.getInteger("taskId")).isEqualTo(task.getId());
        // The task's last status and the run's scheduling row both end at 3, the same status the
        // run itself ended with.
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 3);
        assertThat(taskSchedulingRepository.findById(run.getTaskSchedulingId()).orElseThrow().getStatus()).isEqualTo((byte) 3);
    }

    @Test
    void taskCreatedWithTypeOneStartsARun() throws Exception {
        // This task only supplies a project version for the task created through the route.
        Task template = newTask("FILE", "default");
        String name = "typed-" + SFX;
        // With type 1, creating the task queues a run at once. The repository URL is a file path
        // that does not exist, so fetching the code fails and the log records a failure.
        call(post("/api/tasks").contentType(MediaType.APPLICATION_JSON).content(
                "{\"name\":\"" + name + "\",\"projectVersionId\":" + template.getProjectVersionId()
                        + ",\"type\":1,\"codeBaseType\":\"GITLAB\",\"url\":\"file:///nonexistent-" + SFX
                        + "\",\"branch\":\"master\",\"credentialsId\":\"ANON\",\"salveLabels\":\"default\",\"incremental\":0}"))
                .andExpect(status().isOk());
        // The task id is looked up by name and version, because the create response is not read.
        Integer taskId = jdbc.queryForObject("SELECT id FROM task WHERE name = ? AND project_version_id = ?",
                Integer.class, name, template.getProjectVersionId());
        List<Operation> runs = operationMapper.findByTaskId(taskId);
        assertThat(runs).hasSize(1);
        await(() -> runStatus(runs.get(0).getId()) == 3);
        assertThat(logOf(runs.get(0).getId())).startsWith("执行失败：").contains("拉取代码失败");
    }

    @Test
    void runFailsWithTheRecordedReason() throws Exception {
        // A missing label and an unknown label each fail with their own recorded reason. For the
        // unknown label, the scheduling row ends at 4 rather than the 3 seen after a run that
        // reached the agent.
        Operation noLabel = queue(newTask("FILE", null));
        Operation unknownLabel = queue(newTask("FILE", "nolabel" + SFX));
        await(() -> runStatus(noLabel.getId()) == 3 && runStatus(unknownLabel.getId()) == 3);
        assertThat(logOf(noLabel.getId())).isEqualTo("执行失败：请选择执行机标签");
        assertThat(logOf(unknownLabel.getId())).isEqualTo("执行失败：没有找到标签为nolabel" + SFX + "的执行机");
        assertThat(taskSchedulingRepository.findById(unknownLabel.getTaskSchedulingId()).orElseThrow().getStatus()).isEqualTo((byte) 4);

        // Without the VERSION file the run fails before any agent job is created, so agentJobId
        // stays null. The finally block restores the file for later tests.
        Path version = Path.of(dataDir, "rules", "VERSION");
        Files.delete(version);
        try {
            Operation noRules = queue(newTask("FILE", "default"));
            await(() -> runStatus(noRules.getId()) == 3);
            assertThat(logOf(noRules.getId())).isEqualTo("执行失败：没有规则文件");
            assertThat(operationMapper.selectById(noRules.getId()).getAgentJobId()).isNull();
        } finally {
            ruleFiles();
        }
    }

    @Test
    void incrementalGitRunSendsOnlyTheChangedFiles() throws Exception {
        // A throwaway local git repository serves as the remote, addressed by its file URI.
        Path repo = Files.createTempDirectory("repo-" + SFX);
        try (Git git = Git.init().setDirectory(repo.toFile()).setInitialBranch("master").call()) {
            Files.writeString(repo.resolve("a.c"), "int a;\n");
            Files.writeString(repo.resolve("b.c"), "int b;\n");
            git.add().addFilepattern(".").call();
            String first = git.commit().setMessage("first").setAuthor("t", "t@example.com").call().getName();

            // The task has incremental turned on and no file URL, so the run must fetch and
            // archive the code itself.
            Task task = newTask("GITLAB", "default", t -> {
                t.setUrl(repo.toUri().toString());
                t.setBranch("master");
                t.setCredentialsId("ANON");
                t.setIncremental((byte) 1);
                t.setFileUrl(null);
            });
            Operation run1 = queue(task);
            await(() -> runStatus(run1.getId()) == 3 && logOf(run1.getId()).contains(NO_PLUGIN));
            // The first run sends incremental 0 even though the task is incremental, because the
            // task has no base commit yet. The commit it fetched is recorded as rightCommitHash.
            assertThat(optionOf(run1.getId()).getInteger("incremental")).isEqualTo(0);
            assertThat(operationMapper.selectById(run1.getId()).getRightCommitHash()).isEqualTo(first);
            // the agent reports success: the commit becomes the base of the next incremental run
            call(post("/api/operations/" + run1.getId() + "/analysis/status").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"status\":true}")).andExpect(status().isOk());
            assertThat(taskMapper.selectById(task.getId()).getLatestCommitHash()).isEqualTo(first);

            // The second commit changes b.c, adds c.c and leaves a.c as it was. The incremental
            // include list should therefore be exactly "b.c,c.c".
            Files.writeString(repo.resolve("b.c"), "int b = 2;\n");
            Files.writeString(repo.resolve("c.c"), "int c;\n");
            git.add().addFilepattern(".").call();
            String second = git.commit().setMessage("second").setAuthor("t", "t@example.com").call().getName();

            Operation run2 = queue(task);
            await(() -> runStatus(run2.getId()) == 3 && logOf(run2.getId()).contains(NO_PLUGIN));
            JSONObject option = optionOf(run2.getId());
            assertThat(option.getInteger("incremental")).isEqualTo(1);
            assertThat(option.getString("include").split(",")).containsExactlyInAnyOrder("b.c", "c.c");
            Operation ended = operationMapper.selectById(run2.getId());
            // The second run records the earlier base commit as left and the new commit as right.
            assertThat(ended.getLeftCommitHash()).isEqualTo(first);
            assertThat(ended.getRightCommitHash()).isEqualTo(second);
            Task stored = taskMapper.selectById(task.getId());
            // The run stored its own archive under data/source-code and points the job's urlFile
            // at that same path.
            assertThat(Path.of(dataDir, "source-code", stored.getFileUrl())).exists();
            assertThat(option.getString("urlFile")).isEqualTo("/file/source-code/" + stored.getFileUrl());
        }
    }

    @Test
    void svnRunChecksOutAndZipsTheSources() throws Exception {
        // The temporary directory holds the src folder to import and the repo folder for a
        // file-backed SVN repository.
        Path work = Files.createTempDirectory("svn-" + SFX);
        Files.createDirectories(work.resolve("src"));
        Files.writeString(work.resolve("src/main.c"), "int main() { return 0; }\n");
        FSRepositoryFactory.setup();
        SVNURL url = SVNRepositoryFactory.createLocalRepository(work.resolve("repo").toFile(), true, false);
        // Importing the src folder makes revision 1, and the run later records that revision as
        // its right commit hash.
        SVNClientManager.newInstance().getCommitClient()
                .doImport(work.resolve("src").toFile(), url, "import", null, true, true, SVNDepth.INFINITY);

        Operation run = queue(newTask("SVN", "default", t -> {
            t.setUrl(url.toString());
            t.setCredentialsId("ANON");
            t.setFileUrl(null);
        }));
        await(() -> runStatus(run.getId()) == 3 && logOf(run.getId()).contains(NO_PLUGIN));
        assertThat(operationMapper.selectById(run.getId()).getRightCommitHash()).isEqualTo("1");
        String fileUrl = taskMapper.selectById(run.getTaskId()).getFileUrl();
        // SVN runs store their archive as <dir>/sourceCode.zip, and the job's urlFile points at
        // that path.
        assertThat(fileUrl).endsWith("/sourceCode.zip");
        assertThat(optionOf(run.getId()).getString("urlFile")).isEqualTo("/file/source-code/" + fileUrl);
        // Opens the archive to confirm the checked-out main.c was zipped.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(Path.of(dataDir, "source-code", fileUrl).toFile())) {
            assertThat(zip.stream().map(java.util.zip.ZipEntry::getName)).anyMatch(n -> n.endsWith("main.c"));
        }
    }

    @Test
    void futureStartTimeRunsWhenTheQuartzJobFires() throws Exception {
        // A start time three seconds ahead makes queueing create a waiting run with status 6. It
        // also creates a Quartz job keyed by the run's guid in the group operation_job_group.
        Task task = newTask("FILE", "default", t -> t.setStartTime(new Date(System.currentTimeMillis() + 3000)));
        Operation run = queue(task);
        Operation waiting = operationMapper.selectById(run.getId());
        assertThat(waiting.getStatus()).isEqualTo((byte) 6);
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 6);
        JobKey key = JobKey.jobKey("operation_job_" + waiting.getGuid(), "operation_job_group");
        assertThat(scheduler.checkExists(key)).isTrue();

        // Once the Quartz job fires, the run proceeds as usual and the job no longer exists.
        await(() -> runStatus(run.getId()) == 3 && logOf(run.getId()).contains(NO_PLUGIN));
        assertThat(scheduler.checkExists(key)).isFalse();
        // Exactly one scheduling row refers to the run. The LIKE pattern assumes operationId is
        // the last key in the stored JSON.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM task_scheduling WHERE task LIKE ?", Integer.class,
                "%\"operationId\":" + run.getId() + "}%")).isEqualTo(1);
        Long queued = operationMapper.selectById(run.getId()).getTaskSchedulingId();
        assertThat(taskSchedulingRepository.findById(queued).orElseThrow().getStatus()).isEqualTo((byte) 3);

        // a waiting run that is deleted takes its Quartz job with it
        Operation later = queue(newTask("FILE", "default", t -> t.setStartTime(new Date(System.currentTimeMillis() + 3_600_000))));
        // This run starts an hour ahead, so its job cannot fire during the test. Deleting the
        // waiting run removes its job.
        JobKey laterKey = JobKey.jobKey("operation_job_" + operationMapper.selectById(later.getId()).getGuid(), "operation_job_group");
        assertThat(scheduler.checkExists(laterKey)).isTrue();
        call(delete("/api/operations/" + later.getId())).andExpect(status().isOk());
        assertThat(scheduler.checkExists(laterKey)).isFalse();
    }

    @Test
    void stopEndsTheAgentJobAndRefusesBeforeItExists() throws Exception {
        // A run with no agent job yet cannot be stopped. The stop route answers 400 with a reason
        // message.
        Task task = newTask("FILE", "default");
        Operation early = insertRun(task, (byte) 1);
        call(post("/api/operations/" + early.getId() + "/stop"))
                .andExpect(status().isBadRequest()).andExpect(status().reason("初始化阶段无法停止"));

        // This run is wired to a real agent, taken as the first agent the service returns. It also
        // gets a saved agent job tagged with the run id and a scheduling row at status 2.
        Operation run = insertRun(task, (byte) 1);
        TaskScheduling scheduling = new TaskScheduling();
        scheduling.setStatus((byte) 2);
        scheduling.setTask("{}");
        scheduling = taskSchedulingRepository.save(scheduling);
        AgentJob job = new AgentJob();
        job.setAgentId(agentService.findAll().get(0).getId());
        job.setTag("codex-job@" + run.getId());
        job = agentJobRepository.save(job);
        run.setAgentId(job.getAgentId());
        run.setAgentJobId(job.getId());
        run.setTaskSchedulingId(scheduling.getId());
        operationMapper.updateById(run);

        // Stop sets the run, the task and the scheduling row to 4 right away, before the agent job
        // reports back.
        call(post("/api/operations/" + run.getId() + "/stop")).andExpect(status().isOk());
        assertThat(runStatus(run.getId())).isEqualTo(4);
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 4);
        assertThat(taskSchedulingRepository.findById(scheduling.getId()).orElseThrow().getStatus()).isEqualTo((byte) 4);
        String jobId = job.getId();
        // Waits until the job has a result and the run has log text, then checks that the job's
        // ending did not change the stopped status.
        await(() -> agentJobRepository.findById(jobId).orElseThrow().getResult() != null && !logOf(run.getId()).isEmpty());
        // the stopped job ends CANCELED: the run stays stopped, and the job's log is kept
        assertThat(runStatus(run.getId())).isEqualTo(4);
        assertThat(logOf(run.getId())).contains("作业已停止");
    }

    @Test
    void pauseAndResumeGoThroughTheSalveMachine() throws Exception {
        Task task = newTask("FILE", "default");
        // This run has no execution machine set, so the toggle answers 204 and nothing is paused.
        Operation lost = insertRun(task, (byte) 1);
        call(post("/api/operations/" + lost.getId() + "/pause/toggle")).andExpect(status().isNoContent());

        // Binding port 0 picks a free port, and the socket is closed so the script can bind that
        // port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Starts the salve-machine script with python3 on that port, with stderr merged into
        // stdout. Each command the script receives appears as a line on its output.
        Process machine = new ProcessBuilder("python3", new File("stubs/bin/salve-machine").getAbsolutePath(),
                String.valueOf(port)).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(machine.getInputStream(), StandardCharsets.UTF_8))) {
            SalveMachine salveMachine = new SalveMachine();
            salveMachine.setIp("127.0.0.1");
            salveMachine.setPort(port);
            salveMachineMapper.insert(salveMachine);
            taskMapper.updateById(withStatus(task, (byte) 1));
            Operation run = insertRun(task, (byte) 1);
            // The run's number field holds the execution machine's id, and the toggle route finds
            // the machine's address through it.
            run.setNumber(salveMachine.getId());
            operationMapper.updateById(run);
            // Waits until the script accepts connections; otherwise the first toggle could find
            // nothing listening.
            awaitPort(port);

            // The first toggle pauses (run and task become 5) and sends "pause <id>". The second
            // toggle resumes (run becomes 1) and sends "resume <id>".
            call(post("/api/operations/" + run.getId() + "/pause/toggle")).andExpect(status().isOk());
            assertThat(runStatus(run.getId())).isEqualTo(5);
            assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 5);
            assertThat(out.readLine()).isEqualTo("pause " + run.getId());
            call(post("/api/operations/" + run.getId() + "/pause/toggle")).andExpect(status().isOk());
            assertThat(runStatus(run.getId())).isEqualTo(1);
            assertThat(out.readLine()).isEqualTo("resume " + run.getId());
        } finally {
            // The process is destroyed in finally so the script does not outlive a failed test.
            machine.destroy();
        }
    }

    @Test
    void runsAreListedShownAndDeletedButNotWhileRunning() throws Exception {
        Task task = newTask("FILE", "default");
        // One run is still at status 1 and the other is at status 2 with an end time. The list,
        // detail, recent and delete routes see them differently.
        Operation running = insertRun(task, (byte) 1);
        Operation done = insertRun(task, (byte) 2);
        done.setEndTime(new Date());
        operationMapper.updateById(done);

        // The total counts every operation row in the database, not just this test's rows.
        call(get("/api/operations/total")).andExpect(jsonPath("$.data").value(
                jdbc.queryForObject("SELECT COUNT(*) FROM operation", Integer.class)));
        // With a page size of 1 out of 2 rows, the first row is the later-inserted finished run,
        // so the list is newest first.
        call(get("/api/operations").param("projectVersionId", "" + task.getProjectVersionId())
                .param("pageNo", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.data.totalRows").value(2))
                .andExpect(jsonPath("$.data.rows.length()").value(1))
                .andExpect(jsonPath("$.data.rows[0].id").value(done.getId()))
                .andExpect(jsonPath("$.data.rows[0].taskName").value(task.getName()));
        // The detail view's projectName is the project row's name that `newTask` wrote,
        // "proj-<SFX>-<task name>".
        call(get("/api/operations/" + running.getId()))
                .andExpect(jsonPath("$.data.name").value(running.getName()))
                .andExpect(jsonPath("$.data.taskId").value(task.getId()))
                .andExpect(jsonPath("$.data.projectName").value("proj-" + SFX + "-" + task.getName()));
        // Runs from the last 60 seconds include both new runs, and the response includes the
        // waiting label text.
        String recent = call(get("/api/operations/execution/recent").param("seconds", "60")).andReturn()
                .getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertThat(recent).contains("\"operationId\":" + running.getId()).contains("\"operationId\":" + done.getId())
                .contains("等待中");

        // Deleting a run at status 1 answers 204 and keeps the row. Deleting the finished run
        // answers 200 and removes it.
        call(delete("/api/operations/" + running.getId())).andExpect(status().isNoContent());
        assertThat(operationMapper.selectById(running.getId())).isNotNull();
        call(delete("/api/operations/" + done.getId())).andExpect(status().isOk());
        assertThat(operationMapper.selectById(done.getId())).isNull();
    }

    @Test
    void logsArePushedByTheAgentAndRead() throws Exception {
        Task task = newTask("FILE", "default");
        Operation run = insertRun(task, (byte) 3);
        // Each push replaces the run's log rather than appending to it. After two pushes only
        // "scan done" remains, in a single operation_log row. A body without a log field answers
        // 400.
        call(post("/api/operations/" + run.getId() + "/analysis/logs").contentType(MediaType.APPLICATION_JSON)
                .content("{\"log\":\"scan step 1\"}")).andExpect(status().isOk());
        call(post("/api/operations/" + run.getId() + "/analysis/logs").contentType(MediaType.APPLICATION_JSON)
                .content("{\"log\":\"scan done\"}")).andExpect(status().isOk());
        call(post("/api/operations/" + run.getId() + "/analysis/logs").contentType(MediaType.APPLICATION_JSON)
                .content("{}")).andExpect(status().isBadRequest());
        call(get("/api/operations/" + run.getId() + "/logs")).andExpect(jsonPath("$.data.log").value("scan done"));
        call(get("/v2/" + run.getId() + "/logs")).andExpect(jsonPath("$.log").value("scan done"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM operation_log WHERE operation_id = ?", Integer.class,
                run.getId())).isEqualTo(1);

        // A waiting run with no log row gets a fixed waiting message instead of an empty log.
        Operation waiting = insertRun(task, (byte) 6);
        call(get("/api/operations/" + waiting.getId() + "/logs")).andExpect(jsonPath("$.data.log").value("等待执行中"));
    }

    @Test
    void agentReportsTheEndStatus() throws Exception {
        // The task carries a current commit hash. On success it is copied into both
        // latestCommitHash and latestGitHash.
        Task task = newTask("GITLAB", "default", t -> t.setCurrentCommitHash("c0ffee" + SFX));
        Operation ok = insertRun(task, (byte) 1);
        TaskScheduling scheduling = new TaskScheduling();
        scheduling.setStatus((byte) 2);
        scheduling.setTask("{}");
        Long schedulingId = taskSchedulingRepository.save(scheduling).getId();

        // The success callback names a scheduling row, and that row becomes 3. It also adds one
        // notice whose content ends with the task name link and the success text.
        call(post("/api/operations/" + ok.getId() + "/analysis/status").contentType(MediaType.APPLICATION_JSON)
                .content("{\"status\":true,\"taskSchedulingId\":" + schedulingId + "}")).andExpect(status().isOk());
        Operation done = operationMapper.selectById(ok.getId());
        assertThat(done.getStatus()).isEqualTo((byte) 2);
        assertThat(done.getEndTime()).isNotNull();
        Task stored = taskMapper.selectById(task.getId());
        assertThat(stored.getLastStatus()).isEqualTo((byte) 2);
        assertThat(stored.getLatestCommitHash()).isEqualTo("c0ffee" + SFX);
        assertThat(stored.getLatestGitHash()).isEqualTo("c0ffee" + SFX);
        assertThat(taskSchedulingRepository.findById(schedulingId).orElseThrow().getStatus()).isEqualTo((byte) 3);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM pers_notice WHERE content LIKE ?", Integer.class,
                "%" + task.getName() + "</a>”任务执行成功。")).isEqualTo(1);

        Operation failed = insertRun(task, (byte) 1);
        // critical is preset to 4. A failure callback resets it to 0 and sets both the run and the
        // task to 3.
        failed.setCritical(4);
        operationMapper.updateById(failed);
        call(post("/api/operations/" + failed.getId() + "/analysis/status").contentType(MediaType.APPLICATION_JSON)
                .content("{\"status\":false}")).andExpect(status().isOk());
        assertThat(operationMapper.selectById(failed.getId()).getStatus()).isEqualTo((byte) 3);
        assertThat(operationMapper.selectById(failed.getId()).getCritical()).isZero();
        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 3);
    }

    @Test
    void reportUploadedByTheAgentIsDownloaded() throws Exception {
        Task task = newTask("FILE", "default");
        Operation run = insertRun(task, (byte) 2);
        byte[] pdf = ("%PDF report " + SFX).getBytes(StandardCharsets.UTF_8);
        // The agent uploads the report as multipart with the operationId parameter. It is stored
        // under issues/report under a generated name ending in .pdf.
        call(multipart("/api/loopholes/analysis_result/report")
                .file(new MockMultipartFile("sourceFile", "report.pdf", "application/pdf", pdf))
                .param("operationId", "" + run.getId())).andExpect(status().isOk());
        String fileName = operationMapper.selectById(run.getId()).getFileName();
        assertThat(fileName).endsWith(".pdf");
        assertThat(Path.of(dataDir, "issues", "report", fileName)).hasBinaryContent(pdf);

        // The attachment name is the project name, then the version name, then the extension. For
        // task "task5-<SFX>" that gives "proj-<SFX>-task5-<SFX>v1.pdf".
        MvcResult byRun = call(post("/api/operations/" + run.getId() + "/download")).andExpect(status().isOk()).andReturn();
        assertThat(byRun.getResponse().getContentAsByteArray()).isEqualTo(pdf);
        assertThat(byRun.getResponse().getHeader("Content-Disposition"))
                .isEqualTo("attachment; filename=\"proj-" + SFX + "-" + task.getName() + "v1.pdf\"");
        // Downloading by task returns the same report bytes as downloading by run.
        MvcResult byTask = call(get("/api/tasks/" + task.getId() + "/download")).andExpect(status().isOk()).andReturn();
        assertThat(byTask.getResponse().getContentAsByteArray()).isEqualTo(pdf);
    }

    @Test
    void runsAndTasksAreCompared() throws Exception {
        Task task = newTask("FILE", "default");
        // The other task has file and code counts, which the comparison_code route reports for it.
        Task other = newTask("FILE", "default", t -> {
            t.setFilesNumber(7);
            t.setCodeNumber(70);
        });
        Operation base = insertRun(task, (byte) 2);
        Operation next = insertRun(task, (byte) 2);
        // Both runs share "keep". Only the base run has "fixed" and only the next run has "new".
        // The comparison therefore lists "new" as inserted and "fixed" as cleared, and labels
        // itself "<base name> VS <next name>".
        scanIssue(base, "keep", "SQL Injection");
        scanIssue(base, "fixed", "XSS");
        scanIssue(next, "keep", "SQL Injection");
        scanIssue(next, "new", "Path Manipulation");
        call(post("/api/operations/" + base.getId() + "/comparison").param("comparisonId", "" + next.getId()))
                .andExpect(jsonPath("$.operationCode").value(base.getName() + " VS " + next.getName()))
                .andExpect(jsonPath("$.insert.length()").value(1))
                .andExpect(jsonPath("$.insert[0].issueInstanceId").value("new" + SFX))
                .andExpect(jsonPath("$.clear.length()").value(1))
                .andExpect(jsonPath("$.clear[0].issueInstanceId").value("fixed" + SFX));

        // Issues per task: the task has XSS(2) and SQL Injection(1), and the other task has XSS(2)
        // and Path Manipulation(4). The grouped counts checked below come from these rows.
        Object[][] issues = {{task, "XSS", 2}, {task, "SQL Injection", 1}, {other, "XSS", 2}, {other, "Path Manipulation", 4}};
        for (Object[] i : issues) {
            // The id is computed as MAX(id)+1 inside the same insert, so each row takes the next
            // free id.
            jdbc.update("INSERT INTO issue (id, task_id, project_version_id, issue_instance_id, category, friority) "
                    + "SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ?, ?, ? FROM issue", ((Task) i[0]).getId(),
                    ((Task) i[0]).getProjectVersionId(), "o" + SFX, i[1], i[2]);
        }
        // Sets the other task as the comparison target. The task row then holds its id.
        call(put("/api/tasks/" + task.getId() + "/comparison").param("comparisonId", "" + other.getId()))
                .andExpect(status().isOk());
        assertThat(taskMapper.selectById(task.getId()).getComparisonId()).isEqualTo(other.getId());
        call(get("/api/tasks/" + task.getId() + "/comparison"))
                .andExpect(jsonPath("$.data.taskName").value(other.getName()))
                .andExpect(jsonPath("$.data.items[0].name").value("新发现"))
                .andExpect(jsonPath("$.data.items[0].low").value(1))
                .andExpect(jsonPath("$.data.items[0].high").value(0))
                .andExpect(jsonPath("$.data.items[1].high").value(1))
                .andExpect(jsonPath("$.data.items[2].critical").value(1))
                .andExpect(jsonPath("$.data.items[2].high").value(0));
        // The second entry describes the other task as "<version>/<task name>" with its file and
        // code counts.
        call(get("/api/tasks/" + task.getId() + "/comparison_code"))
                .andExpect(jsonPath("$.data[1].name").value("v1/" + other.getName()))
                .andExpect(jsonPath("$.data[1].fileNumber").value(7))
                .andExpect(jsonPath("$.data[1].codeNumber").value(70));
    }

    @Test
    void executionMachinesComeFromTheAgentServer() throws Exception {
        // Picks the agent registered on 127.0.0.1. The execution machine list shows it with labels
        // "default,container" and status 1.
        String id = agentService.findAll().stream().filter(a -> "127.0.0.1".equals(a.getHost())).findFirst()
                .orElseThrow().getId();
        call(get("/api/salve_machines/all"))
                .andExpect(jsonPath("$.data[?(@.id == '" + id + "')].labels").value("default,container"));
        call(get("/api/salve_machines/" + id))
                .andExpect(jsonPath("$.data.ip").value("127.0.0.1"))
                .andExpect(jsonPath("$.data.status").value(1));
        String labels = call(get("/api/salve_machines/labels")).andReturn().getResponse().getContentAsString();
        assertThat(labels).contains("\"default\"").contains("\"container\"");
    }

    @Test
    void sourceArchivesAreServedToAgents() throws Exception {
        // Writes an archive straight under data/source-code. It is then fetched without any token
        // header, as agents fetch it.
        Path archive = Path.of(dataDir, "source-code", "served-" + SFX, "sourceCode.zip");
        Files.createDirectories(archive.getParent());
        Files.writeString(archive, "zip " + SFX);
        MvcResult result = mvc.perform(get("/file/source-code/served-" + SFX + "/sourceCode.zip"))
                .andExpect(status().isOk()).andReturn();
        assertThat(result.getResponse().getContentAsString()).isEqualTo("zip " + SFX);
    }

    // ---------------------------------------------------------------- helpers

    private org.springframework.test.web.servlet.ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Returns the ResultActions without asserting anything, so each test chains its own status
        // and JSON expectations.
        return mvc.perform(request.header("X-Access-Token", ADMIN));
    }

    /**
     * Uses a customizer that changes nothing.
     */
    private Task newTask(String codeBaseType, String labels) {
        return newTask(codeBaseType, labels, t -> { });
    }

    /**
     * Builds the project with SQL and the version through the mapper. The task defaults to a
     * FILE-style archive path "<name>/source.zip" that is not incremental. The customizer runs
     * before insert, so its changes are stored.
     */
    private Task newTask(String codeBaseType, String labels, java.util.function.Consumer<Task> customizer) {
        String name = "task" + (++seq) + "-" + SFX;
        // project.id has no AUTO_INCREMENT in the schema Hibernate makes from Project: give it one
        int projectId = jdbc.queryForObject("SELECT COALESCE(MAX(id), 0) + 1 FROM project", Integer.class);
        // The project name "proj-<SFX>-<task name>" is what the detail and download assertions
        // expect.
        jdbc.update("INSERT INTO project (id, name, create_time) VALUES (?, ?, NOW())", projectId, "proj-" + SFX + "-" + name);
        ProjectVersion version = new ProjectVersion();
        version.setProjectId(projectId);
        version.setName("v1");
        versionMapper.insert(version);
        Task task = new Task();
        task.setProjectVersionId(version.getId());
        task.setName(name);
        task.setCodeBaseType(codeBaseType);
        task.setSalveLabels(labels);
        task.setFileUrl(name + "/source.zip");
        task.setFileName("source.zip");
        task.setIncremental((byte) 0);
        task.setCreateLogin("admin");
        customizer.accept(task);
        taskMapper.insert(task);
        return task;
    }

    /**
     * Queues through the route and returns the first run of the task, which is the newest one
     * because findByTaskId lists newest first. That matters when one task is queued twice.
     */
    private Operation queue(Task task) throws Exception {
        call(post("/api/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"taskId\":" + task.getId() + ",\"projectVersionId\":" + task.getProjectVersionId() + "}"))
                .andExpect(status().isOk());
        return operationMapper.findByTaskId(task.getId()).get(0);
    }

    /**
     * Inserts a run row directly at the given status, with no scheduling row or agent job. Routes
     * therefore see a run that never went through queueing.
     */
    private Operation insertRun(Task task, byte status) {
        Operation run = new Operation();
        run.setTaskId(task.getId());
        run.setProjectVersionId(task.getProjectVersionId());
        run.setName("run" + UUID.randomUUID().toString().substring(0, 8));
        run.setGuid(UUID.randomUUID().toString());
        run.setStatus(status);
        run.setExecutorLogin("admin");
        run.setCreateTime(new Date());
        operationMapper.insert(run);
        return run;
    }

    /**
     * Changes the given task in place and returns the same object.
     */
    private static Task withStatus(Task task, byte status) {
        task.setLastStatus(status);
        return task;
    }

    /**
     * Every scan issue gets friority 2, and the instance id carries the suffix so the comparison
     * results can be matched exactly.
     */
    private void scanIssue(Operation run, String instance, String category) {
        jdbc.update("INSERT INTO scan_issue (operation_id, task_id, issue_instance_id, category, friority) VALUES (?,?,?,?,?)",
                run.getId(), run.getTaskId(), instance + SFX, category, 2);
    }

    /**
     * queryForObject throws if the operation row is missing, so a poll on a deleted run fails
     * rather than returning a default.
     */
    private int runStatus(int operationId) {
        return jdbc.queryForObject("SELECT status FROM operation WHERE id = ?", Integer.class, operationId);
    }

    /**
     * Returns "" when there is no log row or the log is null, so await predicates can call
     * contains directly.
     */
    private String logOf(int operationId) {
        List<String> logs = jdbc.queryForList("SELECT log FROM operation_log WHERE operation_id = ?", String.class, operationId);
        return logs.isEmpty() || logs.get(0) == null ? "" : logs.get(0);
    }

    /**
     * Reads the option object from the body of the run's agent job. It throws if the run has no
     * agent job.
     */
    private JSONObject optionOf(int operationId) {
        String jobId = operationMapper.selectById(operationId).getAgentJobId();
        return JSONObject.parseObject(agentJobRepository.findById(jobId).orElseThrow().getBody()).getJSONObject("option");
    }

    /**
     * Polls until a TCP connection to the port succeeds. try-with-resources closes each probe
     * socket straight away.
     */
    private static void awaitPort(int port) throws InterruptedException {
        await(() -> {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
