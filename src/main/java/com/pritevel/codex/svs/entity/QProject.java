/*
 * Exposes Project properties as typed Querydsl paths. Each role, developer, project manager,
 * safety responsibility and tester, has a login path and a name path as separate strings, so a
 * filter on a person must pick which of the two columns to match. Creation and update each have a
 * login and a DateTimePath, and tenantId sits beside tenantName. The static instance renders under
 * the alias "project".
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QProject is a Querydsl query type for Project
 */
public class QProject extends EntityPathBase<Project> {

    private static final long serialVersionUID = -1303431779L;

    public static final QProject project = new QProject("project");

    public final StringPath createLogin = createString("createLogin");

    /**
     * DateTimePath compares chronologically, so createTime.between(from, to) selects a time range.
     */
    public final DateTimePath<java.util.Date> createTime = createDateTime("createTime", java.util.Date.class);

    public final StringPath description = createString("description");

    public final StringPath developerLogin = createString("developerLogin");

    public final StringPath developerName = createString("developerName");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath name = createString("name");

    public final StringPath projectManagerLogin = createString("projectManagerLogin");

    public final StringPath projectManagerName = createString("projectManagerName");

    public final StringPath safetyResponsibilityLogin = createString("safetyResponsibilityLogin");

    public final StringPath safetyResponsibilityName = createString("safetyResponsibilityName");

    /**
     * Nothing in this type restricts rows by tenant; a tenant-scoped query adds
     * project.tenantId.eq(...) itself.
     */
    public final StringPath tenantId = createString("tenantId");

    public final StringPath tenantName = createString("tenantName");

    public final StringPath testerLogin = createString("testerLogin");

    public final StringPath testerName = createString("testerName");

    public final StringPath updateLogin = createString("updateLogin");

    public final DateTimePath<java.util.Date> updateTime = createDateTime("updateTime", java.util.Date.class);

    public QProject(String variable) {
        super(Project.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies type and metadata from an existing path so property paths render under its alias.
     */
    public QProject(Path<? extends Project> path) {
        super(path.getType(), path.getMetadata());
    }

    public QProject(PathMetadata metadata) {
        super(Project.class, metadata);
    }

}
