/*
 * Declares the JPA static metamodel for ProjectVersion, with a volatile handle per field that the
 * provider assigns at startup and a matching name constant for criteria calls that take a name.
 * projectId is a plain Integer attribute rather than an association, so criteria relate a version
 * to its Project by comparing values, not by navigating a relationship.
 */
package com.pritevel.codex.svs.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(com.pritevel.codex.svs.entity.ProjectVersion.class)
public abstract class ProjectVersion_ {

    public static volatile SingularAttribute<ProjectVersion, Integer> turningId;
    public static volatile SingularAttribute<ProjectVersion, String> updateLogin;
    public static volatile SingularAttribute<ProjectVersion, Date> createTime;
    public static volatile SingularAttribute<ProjectVersion, String> tenantId;
    public static volatile SingularAttribute<ProjectVersion, String> name;
    public static volatile SingularAttribute<ProjectVersion, String> description;
    public static volatile SingularAttribute<ProjectVersion, String> buildId;
    public static volatile SingularAttribute<ProjectVersion, Date> updateTime;
    public static volatile SingularAttribute<ProjectVersion, Integer> id;
    public static volatile SingularAttribute<ProjectVersion, String> createLogin;
    public static volatile SingularAttribute<ProjectVersion, Integer> projectId;
    /**
     * status is typed Byte, so predicates on it compare Byte values, and this type must change in
     * step with the entity field type.
     */
    public static volatile SingularAttribute<ProjectVersion, Byte> status;

    /**
     * The constants repeat the handle names exactly, for lookups in the style of Root.get(String).
     */
    public static final String TURNING_ID = "turningId";
    public static final String UPDATE_LOGIN = "updateLogin";
    public static final String CREATE_TIME = "createTime";
    public static final String TENANT_ID = "tenantId";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String BUILD_ID = "buildId";
    public static final String UPDATE_TIME = "updateTime";
    public static final String ID = "id";
    public static final String CREATE_LOGIN = "createLogin";
    public static final String PROJECT_ID = "projectId";
    public static final String STATUS = "status";

}
