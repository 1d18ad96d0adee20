/*
 * Stores one coverage summary row as a JPA entity extending IdEntity, tagged with a task id and an
 * operation id. It holds six missed/covered counter pairs, for instructions, branches, lines,
 * complexity, methods and classes, each a nullable Integer with a plain getter and setter. No
 * total or ratio is stored, so a reader must add up each pair itself.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.IdEntity;

import javax.persistence.Entity;

@Entity
public class FileCoverage extends IdEntity {
	/**
	 * taskId and operationId are plain Integer columns, not relations, so JPA loads no task or
	 * operation row along with this entity.
	 */
	private Integer taskId;
	
	private Integer operationId;
	
	private Integer instructionMissed;
	
	private Integer instructionCovered;
	
	private Integer branchMissed;
	
	private Integer branchCovered;
	
	/**
	 * As a worked case, lineMissed 5 and lineCovered 15 give 20 lines, of which 15/20 = 75% are
	 * covered; a caller computing this must handle null counters and a zero total.
	 */
	private Integer lineMissed;
	
	private Integer lineCovered;
	
	private Integer complexityMissed;
	
	private Integer complexityCovered;
	
	private Integer methodMissed;
	
	private Integer methodCovered;
	
	/**
	 * The class pair lists covered before missed, the reverse of the other pairs; field order has
	 * no effect on the mapping.
	 */
	private Integer classCovered;
	
	private Integer classMissed;

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public Integer getOperationId() {
		return operationId;
	}

	public void setOperationId(Integer operationId) {
		this.operationId = operationId;
	}

	public Integer getInstructionMissed() {
		return instructionMissed;
	}

	public void setInstructionMissed(Integer instructionMissed) {
		this.instructionMissed = instructionMissed;
	}

	public Integer getInstructionCovered() {
		return instructionCovered;
	}

	public void setInstructionCovered(Integer instructionCovered) {
		this.instructionCovered = instructionCovered;
	}

	public Integer getBranchMissed() {
		return branchMissed;
	}

	public void setBranchMissed(Integer branchMissed) {
		this.branchMissed = branchMissed;
	}

	public Integer getBranchCovered() {
		return branchCovered;
	}

	public void setBranchCovered(Integer branchCovered) {
		this.branchCovered = branchCovered;
	}

	public Integer getLineMissed() {
		return lineMissed;
	}

	public void setLineMissed(Integer lineMissed) {
		this.lineMissed = lineMissed;
	}

	public Integer getLineCovered() {
		return lineCovered;
	}

	public void setLineCovered(Integer lineCovered) {
		this.lineCovered = lineCovered;
	}

	public Integer getComplexityMissed() {
		return complexityMissed;
	}

	public void setComplexityMissed(Integer complexityMissed) {
		this.complexityMissed = complexityMissed;
	}

	public Integer getComplexityCovered() {
		return complexityCovered;
	}

	public void setComplexityCovered(Integer complexityCovered) {
		this.complexityCovered = complexityCovered;
	}

	public Integer getMethodMissed() {
		return methodMissed;
	}

	public void setMethodMissed(Integer methodMissed) {
		this.methodMissed = methodMissed;
	}

	public Integer getMethodCovered() {
		return methodCovered;
	}

	public void setMethodCovered(Integer methodCovered) {
		this.methodCovered = methodCovered;
	}

	public Integer getClassCovered() {
		return classCovered;
	}

	public void setClassCovered(Integer classCovered) {
		this.classCovered = classCovered;
	}

	public Integer getClassMissed() {
		return classMissed;
	}

	public void setClassMissed(Integer classMissed) {
		this.classMissed = classMissed;
	}
}
