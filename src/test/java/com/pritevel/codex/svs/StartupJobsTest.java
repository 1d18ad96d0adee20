/*
 * Checks, against the database, what the service's startup jobs leave behind. These are columns
 * widened to text, tasks, runs and scheduling entries moved out of their running states, built-in
 * rule repositories with default rule sets, one row per system config key, and three built-in
 * external entries. Two tests first insert rows or rely on work already done, then call a listener
 * directly with a new ContextRefreshedEvent. This reruns its startup work on the current data.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;

import com.pritevel.codex.svs.config.rule.RuleRepoInit;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.SystemConfig;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.literceptor.TaskListener;
import com.pritevel.codex.svs.mapper.OperationMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.repository.SystemConfigRepository;
import com.pritevel.codex.svs.repository.rule.RuleRepoRepository;
import com.pritevel.codex.svs.repository.rule.RuleSetRepository;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.jdbc.core.JdbcTemplate;

class StartupJobsTest extends IntegrationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ApplicationContext context;

    @Test
    void widensTheNamedColumnsToText() {
        // Each pair is a table and a column that must be of type text.
        String[][] columns = {{"project", "developer_login"}, {"project", "project_manager_login"},
            {"project", "safety_responsibility_login"}, {"project", "tester_login"},
            {"scan_vulnerability_trace", "rule_id"}, {"issue_source_file", "file_name"},
            {"operation", "right_commit_message"}, {"code_complexity_metric", "location"},
            {"code_complexity_metric", "filepath"}, {"code_complexity_metric", "method"},
            {"code_complexity_metric", "function_def"}};
        for (String[] column : columns) {
            // DATABASE() limits the lookup to the current schema; the type is compared in
            // lowercase.
            assertThat(jdbcTemplate.queryForObject("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE table_schema = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = ?", String.class,
                column[0], column[1])).as(column[0] + "." + column[1]).isEqualTo("text");
        }
    }

    @Test
    void stopsTasksRunsAndSchedulingLeftRunning(@Autowired TaskMapper taskMapper,
            @Autowired OperationMapper operationMapper, @Autowired TaskSchedulingRepository schedulingRepository,
            @Autowired TaskListener taskListener) {
        // A task and a run in status 1, and scheduling entries in statuses 1 and 2. After the
        // listener runs, all four must be in status 4.
        Task task = new Task();
        task.setName("left running");
        task.setLastStatus((byte) 1);
        taskMapper.insert(task);
        Operation operation = new Operation();
        operation.setTaskId(task.getId());
        operation.setStatus((byte) 1);
        operationMapper.insert(operation);
        TaskScheduling queued = new TaskScheduling();
        queued.setStatus((byte) 1);
        TaskScheduling running = new TaskScheduling();
        running.setStatus((byte) 2);
        schedulingRepository.saveAll(List.of(queued, running));

        // Calling the listener directly reruns its startup work on the rows inserted above.
        taskListener.onApplicationEvent(new ContextRefreshedEvent(context));

        assertThat(taskMapper.selectById(task.getId()).getLastStatus()).isEqualTo((byte) 4);
        assertThat(operationMapper.selectById(operation.getId()).getStatus()).isEqualTo((byte) 4);
        assertThat(schedulingRepository.findById(queued.getId()).orElseThrow().getStatus()).isEqualTo((byte) 4);
        assertThat(schedulingRepository.findById(running.getId()).orElseThrow().getStatus()).isEqualTo((byte) 4);
    }

    @Test
    void seedsBuiltInRuleRepositoriesOnce(@Autowired RuleRepoInit ruleRepoInit,
            @Autowired RuleRepoRepository ruleRepoRepository, @Autowired RuleSetRepository ruleSetRepository) {
        // Startup has already run this seeding once, so running it again tests that repeating it
        // adds no duplicates.
        ruleRepoInit.onApplicationEvent(new ContextRefreshedEvent(context));

        for (String code : List.of("JAVA_CODEX", "CPP_CODEX")) {
            // Exactly one repository per code, and a default rule set for each.
            assertThat(ruleRepoRepository.findAllByCode(code)).hasSize(1);
            assertThat(ruleSetRepository.findByRepositoryCodeAndRuleSetType(code, RuleSet.RuleSetType.DEFAULT))
                .isPresent();
        }
    }

    @Test
    void fillsSystemConfigAndBuiltInExternals(@Autowired SystemConfigRepository systemConfigRepository) {
        // Counts the stored rows per config key.
        Map<SystemConfig.Key, Long> rows = systemConfigRepository.findAll().stream()
            .collect(Collectors.groupingBy(SystemConfig::getConfigKey, Collectors.counting()));
        // Every enum key must have exactly one row; a missing key gives null and fails.
        Arrays.stream(SystemConfig.Key.values()).forEach(key -> assertThat(rows.get(key)).as(key.name()).isEqualTo(1L));

        // The three built-in external entries are looked up by fixed ids and must carry exactly
        // these names.
        assertThat(jdbcTemplate.queryForList("SELECT name FROM external WHERE external_id IN "
            + "('A73F4588-16E0-47E3-AA21-C40322835500', 'AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9', "
            + "'F113396B-4585-4E1E-041A-78130C61CF44')", String.class))
            .containsExactlyInAnyOrder("严重程度", "文件目录", "缺陷类别");
    }
}
