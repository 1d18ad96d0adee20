/*
 * Receives the request body for creating or editing a project. It holds a name, a description,
 * three single logins and a list of member logins, and the getters and setters pass each value
 * through unchanged. Only the name carries a validation rule.
 */
package com.pritevel.codex.svs.openapi.v2.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Request body for creating or editing a project; projectMembers are the developers' logins.
 */
@Schema(title = "项目参数")
public class ProjectInfo {
    /**
     * When the body is validated, a null, empty or whitespace-only name is rejected with the given
     * message. No other field has a constraint, so any of them may be null.
     */
    @NotBlank(message = "项目名称不能为空")
    @Schema(title = "项目名称")
    private String name;

    @Schema(title = "项目描述")
    private String description;

    @Schema(title = "项目经理账号")
    private String projectManagerLogin;

    @Schema(title = "安全专责账号")
    private String safetyResponsibilityLogin;

    @Schema(title = "安全测试员账号")
    private String testerLogin;

    /**
     * The list is stored and returned as the same instance without copying, so null, empty or
     * duplicate logins pass through untouched.
     */
    @Schema(title = "开发人员账号")
    private List<String> projectMembers;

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

    public List<String> getProjectMembers() {
        return projectMembers;
    }

    public void setProjectMembers(List<String> projectMembers) {
        this.projectMembers = projectMembers;
    }
}
