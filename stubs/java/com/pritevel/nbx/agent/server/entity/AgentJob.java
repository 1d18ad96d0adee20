/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a job submitted to an
 * agent. result stays null until the job has ended; log holds the job's log text.
 */
package com.pritevel.nbx.agent.server.entity;

import com.pritevel.nbx.agent.model.AgentJobResult;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "agent_job")
public class AgentJob {

    @Id
    @GeneratedValue(generator = "agent-job-uuid")
    @GenericGenerator(name = "agent-job-uuid", strategy = "uuid2")
    private String id;

    private String agentId;

    private String pluginId;

    private String tag;

    @Lob
    private String body;

    @Enumerated(EnumType.STRING)
    private AgentJobResult result;

    @Lob
    private String log;

    private Date createTime;

    private Date finishTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public AgentJobResult getResult() {
        return result;
    }

    public void setResult(AgentJobResult result) {
        this.result = result;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }
}
