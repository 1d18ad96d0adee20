/*
 * Declares the JPA static metamodel for Project, listing every attribute that JPA maps by default.
 * The list includes tenantName and the four role display names, which Project marks exist = false
 * for MyBatis-Plus only. versions is absent because it is also @Transient. The provider fills the
 * volatile handles when the persistence unit starts, and the String constants are available before
 * that.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(com.pritevel.codex.svs.entity.Project.class)
public abstract class Project_ {

    public static volatile SingularAttribute<Project, String> developerLogin;
    public static volatile SingularAttribute<Project, String> updateLogin;
    /**
     * These display-name handles, like tenantName below, mirror Project fields that MyBatis-Plus
     * treats as non-columns. They appear here because JPA maps every non-transient field by
     * default.
     */
    public static volatile SingularAttribute<Project, String> safetyResponsibilityName;
    public static volatile SingularAttribute<Project, String> projectManagerLogin;
    public static volatile SingularAttribute<Project, String> projectManagerName;
    public static volatile SingularAttribute<Project, String> description;
    public static volatile SingularAttribute<Project, Date> updateTime;
    public static volatile SingularAttribute<Project, String> testerLogin;
    public static volatile SingularAttribute<Project, String> createLogin;
    public static volatile SingularAttribute<Project, String> testerName;
    public static volatile SingularAttribute<Project, String> tenantName;
    public static volatile SingularAttribute<Project, String> safetyResponsibilityLogin;
    public static volatile SingularAttribute<Project, Date> createTime;
    public static volatile SingularAttribute<Project, String> tenantId;
    public static volatile SingularAttribute<Project, String> name;
    public static volatile SingularAttribute<Project, Integer> id;
    public static volatile SingularAttribute<Project, String> developerName;

    public static final String DEVELOPER_LOGIN = "developerLogin";
    public static final String UPDATE_LOGIN = "updateLogin";
    public static final String SAFETY_RESPONSIBILITY_NAME = "safetyResponsibilityName";
    public static final String PROJECT_MANAGER_LOGIN = "projectManagerLogin";
    public static final String PROJECT_MANAGER_NAME = "projectManagerName";
    public static final String DESCRIPTION = "description";
    public static final String UPDATE_TIME = "updateTime";
    public static final String TESTER_LOGIN = "testerLogin";
    public static final String CREATE_LOGIN = "createLogin";
    public static final String TESTER_NAME = "testerName";
    public static final String TENANT_NAME = "tenantName";
    public static final String SAFETY_RESPONSIBILITY_LOGIN = "safetyResponsibilityLogin";
    public static final String CREATE_TIME = "createTime";
    public static final String TENANT_ID = "tenantId";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String DEVELOPER_NAME = "developerName";

}
