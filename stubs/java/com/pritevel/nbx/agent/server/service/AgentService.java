/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had. The real agent server
 * commands other machines; this one only keeps their tables. Agents are seeded at start from
 * nbx.agent.host / nbx.agent.labels. No scanner plugin runs here, so a submitted job is ended, once
 * the submitting transaction has committed, with result ERROR and a log line saying so; every
 * OnAgentJobFinish bean is then called with it. stopJob ends an unfinished job as CANCELED.
 */
package com.pritevel.nbx.agent.server.service;

import com.pritevel.nbx.agent.model.AgentJobResult;
import com.pritevel.nbx.agent.server.customizer.OnAgentJobFinish;
import com.pritevel.nbx.agent.server.dto.AgentJobLogResponse;
import com.pritevel.nbx.agent.server.dto.JobSubmitContext;
import com.pritevel.nbx.agent.server.entity.Agent;
import com.pritevel.nbx.agent.server.entity.AgentJob;
import com.pritevel.nbx.agent.server.entity.AgentJobStep;
import com.pritevel.nbx.agent.server.repository.AgentJobRepository;
import com.pritevel.nbx.agent.server.repository.AgentJobStepRepository;
import com.pritevel.nbx.agent.server.repository.AgentRepository;
import com.pritevel.nbx.common.error.ResourceNotFoundException;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class AgentService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AgentService.class);

    static final String NO_PLUGIN_MESSAGE = "执行失败：本机没有运行扫描插件，作业未执行（no scanner plugin runs on this machine）";

    static final String STOPPED_MESSAGE = "作业已停止（job stopped）";

    private final AgentRepository agentRepository;

    private final AgentJobRepository agentJobRepository;

    private final AgentJobStepRepository agentJobStepRepository;

    private final ObjectProvider<OnAgentJobFinish> finishListeners;

    private final TransactionTemplate transactionTemplate;

    private final ExecutorService executor;

    @Value("${nbx.agent.host:127.0.0.1}")
    private String host;

    @Value("${nbx.agent.labels:}")
    private String labels;

    @Value("${nbx.agent.plugin-file:}")
    private String pluginFile;

    public AgentService(AgentRepository agentRepository, AgentJobRepository agentJobRepository,
                        AgentJobStepRepository agentJobStepRepository,
                        ObjectProvider<OnAgentJobFinish> finishListeners,
                        PlatformTransactionManager transactionManager) {
        this.agentRepository = agentRepository;
        this.agentJobRepository = agentJobRepository;
        this.agentJobStepRepository = agentJobStepRepository;
        this.finishListeners = finishListeners;
        this.transactionTemplate = new TransactionTemplate(transactionManager);
        CustomizableThreadFactory threadFactory = new CustomizableThreadFactory("agent-job-");
        threadFactory.setDaemon(true);
        // One thread: job endings are applied one at a time.
        this.executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    /** Seeds (or refreshes) the agent of this machine; agents of other hosts are marked offline. */
    @EventListener(ContextRefreshedEvent.class)
    public void seedAgents() {
        List<Agent> agents = agentRepository.findAll();
        Agent own = agents.stream().filter(agent -> host.equals(agent.getHost())).findFirst().orElse(null);
        if (own == null) {
            own = new Agent();
            String id = UUID.randomUUID().toString();
            own.setId(id);
            own.setUuid(id);
            own.setHost(host);
        }
        own.setServerLabel(labels.trim().replaceAll("\\s*,\\s*", ","));
        own.setStatus(Agent.Status.RUNNING);
        own.setOsDistro(osDistro());
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean sunOs = (com.sun.management.OperatingSystemMXBean) os;
            own.setMemTotalInMb(sunOs.getTotalMemorySize() / (1024 * 1024));
            own.setMemFreeInMb(sunOs.getFreeMemorySize() / (1024 * 1024));
        } else {
            own.setMemTotalInMb(Runtime.getRuntime().maxMemory() / (1024 * 1024));
            own.setMemFreeInMb(Runtime.getRuntime().freeMemory() / (1024 * 1024));
        }
        agentRepository.save(own);
        for (Agent agent : agents) {
            if (!agent.getId().equals(own.getId()) && agent.getStatus() != Agent.Status.OFFLINE) {
                agent.setStatus(Agent.Status.OFFLINE);
                agentRepository.save(agent);
            }
        }
    }

    private static String osDistro() {
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/os-release"))) {
                if (line.startsWith("PRETTY_NAME=")) {
                    return line.substring("PRETTY_NAME=".length()).replace("\"", "");
                }
            }
        } catch (IOException e) {
            // not a Linux with os-release: fall back to the JVM's name
        }
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public List<Agent> findAll() {
        return agentRepository.findAll();
    }

    public Agent findById(String agentId) {
        if (agentId == null) {
            throw new ResourceNotFoundException("执行机不存在");
        }
        return agentRepository.findById(agentId).orElseThrow(() -> new ResourceNotFoundException("执行机不存在"));
    }

    public AgentJob submitJob(JobSubmitContext context) {
        AgentJob job = new AgentJob();
        job.setAgentId(context.getAgentId());
        job.setPluginId(context.getPluginId());
        job.setTag(context.getTag());
        job.setBody(context.getBody());
        job.setCreateTime(new Date());
        AgentJob saved = agentJobRepository.save(job);
        endAfterCommit(saved.getId(), AgentJobResult.ERROR, NO_PLUGIN_MESSAGE);
        return saved;
    }

    public void stopJob(Agent agent, AgentJob job) {
        endAfterCommit(job.getId(), AgentJobResult.CANCELED, STOPPED_MESSAGE);
    }

    public AgentJobLogResponse agentJobLogResponse(String agentId, String agentJobId) {
        if (agentJobId == null) {
            return null;
        }
        return agentJobRepository.findById(agentJobId).map(job -> new AgentJobLogResponse(job.getLog())).orElse(null);
    }

    public List<AgentJobStep> findAllJobStepsByAgentJobId(String agentJobId) {
        if (agentJobId == null) {
            return Collections.emptyList();
        }
        return agentJobStepRepository.findAllByAgentJobIdOrderByStepIndexAsc(agentJobId);
    }

    public Path resolvePluginFilePath() {
        return pluginFile == null || pluginFile.isBlank() ? null : Paths.get(pluginFile);
    }

    private void endAfterCommit(String jobId, AgentJobResult result, String message) {
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    executor.execute(() -> end(jobId, result, message));
                }
            });
        } else {
            executor.execute(() -> end(jobId, result, message));
        }
    }

    /** Ends the job unless it has ended already, records the step and log line, then tells the listeners. */
    private void end(String jobId, AgentJobResult result, String message) {
        try {
            AgentJob job = transactionTemplate.execute(status -> {
                AgentJob found = agentJobRepository.findById(jobId).orElse(null);
                if (found == null || found.getResult() != null) {
                    return null;
                }
                int index = agentJobStepRepository.findAllByAgentJobIdOrderByStepIndexAsc(jobId).size() + 1;
                AgentJobStep step = new AgentJobStep();
                step.setAgentJobId(jobId);
                step.setIndex(index);
                step.setTotal(index);
                step.setCurrentStep(result.name());
                step.setMessage(message);
                agentJobStepRepository.save(step);
                String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message + "\n";
                found.setLog(found.getLog() == null ? line : found.getLog() + line);
                found.setResult(result);
                found.setFinishTime(new Date());
                return agentJobRepository.save(found);
            });
            if (job == null) {
                return;
            }
            finishListeners.orderedStream().forEach(listener -> {
                try {
                    listener.onFinish(job);
                } catch (Exception e) {
                    LOGGER.error("OnAgentJobFinish {} failed for agent job {}", listener, jobId, e);
                }
            });
        } catch (Exception e) {
            LOGGER.error("Could not end agent job {}", jobId, e);
        }
    }

    @PreDestroy
    public void shutdown() {
        executor.shutdown();
    }
}
