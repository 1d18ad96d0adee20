/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: a progress step of an
 * agent job.
 */
package com.pritevel.nbx.agent.server.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "agent_job_step")
public class AgentJobStep {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String agentJobId;

    // Not "index": a reserved word in MariaDB and a JPQL function.
    private Integer stepIndex;

    private Integer total;

    private String currentStep;

    @Column(length = 2000)
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgentJobId() {
        return agentJobId;
    }

    public void setAgentJobId(String agentJobId) {
        this.agentJobId = agentJobId;
    }

    public Integer getIndex() {
        return stepIndex;
    }

    public void setIndex(Integer index) {
        this.stepIndex = index;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(String currentStep) {
        this.currentStep = currentStep;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
