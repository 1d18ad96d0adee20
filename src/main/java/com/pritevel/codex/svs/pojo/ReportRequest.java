/*
 * Carries report filter and creation data on top of what BaseRequest adds: a required non-blank
 * name, a required non-empty list of task ids, a type and a format string, a grouping id, optional
 * severity and issue-state filters, and a template id.
 */
package com.pritevel.codex.svs.pojo;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * Report list filter and the body of a new report.
 */
public class ReportRequest extends BaseRequest {

    private Integer id;

    /**
     * 报告名称
     */
    @NotBlank(message = "报告名称不能为空")
    private String name;

    /**
     * 报告类型
     */
    private Byte type;

    /**
     * 报告格式，多个以/隔开，如 HTML/PDF
     */
    private String types;

    /**
     * 任务id
     */
    @NotEmpty(message = "任务不能为空")
    private List<Integer> taskIds;

    /**
     * 分组方式（外部分类id）
     */
    private String externalId;

    /**
     * 缺陷等级，为空时不过滤
     */
    private List<Integer> severities;

    /**
     * 处理状态，为空时不过滤
     */
    private List<Integer> issueStates;

    /**
     * 报告模板id
     */
    private String templateId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A boxed Byte kept apart from the types string; nothing here checks that the two agree.
     */
    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    /**
     * Returned unsplit and unchecked, so an empty string or an unknown format passes through.
     */
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * When validation runs, NotEmpty rejects both a null list and an empty one, but it does not
     * reject null elements inside the list.
     */
    public List<Integer> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Integer> taskIds) {
        this.taskIds = taskIds;
    }

    /**
     * externalId and templateId are Strings while the task ids are Integers, so ids of different
     * kinds are not interchangeable here.
     */
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Elements are boxed Integers; duplicate and null entries are not removed here.
     */
    public List<Integer> getSeverities() {
        return severities;
    }

    public void setSeverities(List<Integer> severities) {
        this.severities = severities;
    }

    public List<Integer> getIssueStates() {
        return issueStates;
    }

    public void setIssueStates(List<Integer> issueStates) {
        this.issueStates = issueStates;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
