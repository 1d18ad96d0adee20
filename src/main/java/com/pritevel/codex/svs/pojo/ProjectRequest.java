/*
 * Carries project data for both listing and saving: a non-blank name, a description, role logins,
 * an initial version name, a version id to inherit from, notify settings, and a page number and
 * size. The paging fields sit beside the project fields, so a single object can filter, paginate
 * and describe a project. The class implements Serializable with a fixed serialVersionUID, and
 * none of its fields is transient.
 */
package com.pritevel.codex.svs.pojo;

import com.pritevel.codex.svs.entity.EventNotify;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Project list filter and the body of a new or edited project. Serializable because the service
 * passes it as the id to getById, which reads its id property.
 */
public class ProjectRequest implements Serializable {

    /**
     * Fixed at 1 so that serialized forms stay readable while the class changes compatibly;
     * changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer, so null marks that no project id was sent.
     */
    private Integer id;

    /**
     * 项目名称
     */
    @NotBlank(message = "项目名称不能为空")
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 项目经理
     */
    private String projectManagerLogin;

    /**
     * 安全专责
     */
    private String safetyResponsibilityLogin;

    /**
     * 安全测试员
     */
    private String testerLogin;

    /**
     * 开发人员
     */
    private List<String> developerLogin;

    /**
     * 新建项目时同时创建的版本名称
     */
    private String version;

    /**
     * 继承的版本id
     */
    private Integer turningId;

    /**
     * 通知角色
     */
    private List<EventNotify> eventNotifyList;

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Can return null or blank text where no validation ran, because NotBlank acts only when the
     * object is validated.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Each single-role pair, for manager, safety and tester, stores one login string; only
     * developers are held as a list.
     */
    public String getProjectManagerLogin() {
        return projectManagerLogin;
    }

    public void setProjectManagerLogin(String projectManagerLogin) {
        this.projectManagerLogin = projectManagerLogin;
    }

    public String getSafetyResponsibilityLogin() {
        return safetyResponsibilityLogin;
    }

    public void setSafetyResponsibilityLogin(String safetyResponsibilityLogin) {
        this.safetyResponsibilityLogin = safetyResponsibilityLogin;
    }

    public String getTesterLogin() {
        return testerLogin;
    }

    public void setTesterLogin(String testerLogin) {
        this.testerLogin = testerLogin;
    }

    public List<String> getDeveloperLogin() {
        return developerLogin;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through this
     * object.
     */
    public void setDeveloperLogin(List<String> developerLogin) {
        this.developerLogin = developerLogin;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Null whenever the body omitted it; nothing here checks that the id names an existing
     * version.
     */
    public Integer getTurningId() {
        return turningId;
    }

    public void setTurningId(Integer turningId) {
        this.turningId = turningId;
    }

    /**
     * Held by reference like developerLogin; the EventNotify entries are neither copied nor
     * checked.
     */
    public List<EventNotify> getEventNotifyList() {
        return eventNotifyList;
    }

    public void setEventNotifyList(List<EventNotify> eventNotifyList) {
        this.eventNotifyList = eventNotifyList;
    }

    /**
     * Page number and size are boxed and unchecked, so null, zero or negative values pass through
     * to whoever reads them.
     */
    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
