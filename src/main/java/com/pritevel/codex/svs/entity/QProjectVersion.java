/*
 * Exposes ProjectVersion properties as typed Querydsl paths. projectId is a plain Integer path, so
 * versions are related to projects with projectVersion.projectId.eq(project.id) rather than
 * navigation. QIssue, QOperation and QScanIssue carry Integer projectVersionId paths that relate
 * to this type's id in the same way.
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
 * QProjectVersion is a Querydsl query type for ProjectVersion
 */
public class QProjectVersion extends EntityPathBase<ProjectVersion> {

    private static final long serialVersionUID = -1302240133L;

    public static final QProjectVersion projectVersion = new QProjectVersion("projectVersion");

    public final StringPath buildId = createString("buildId");

    public final StringPath createLogin = createString("createLogin");

    public final DateTimePath<java.util.Date> createTime = createDateTime("createTime", java.util.Date.class);

    public final StringPath description = createString("description");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath name = createString("name");

    public final NumberPath<Integer> projectId = createNumber("projectId", Integer.class);

    /**
     * Byte path; comparisons need Byte values such as (byte) 0, since an int literal does not
     * compile here.
     */
    public final NumberPath<Byte> status = createNumber("status", Byte.class);

    public final StringPath tenantId = createString("tenantId");

    /**
     * Plain Integer path with no nested entity path, so any join through it needs an explicit
     * equality.
     */
    public final NumberPath<Integer> turningId = createNumber("turningId", Integer.class);

    public final StringPath updateLogin = createString("updateLogin");

    public final DateTimePath<java.util.Date> updateTime = createDateTime("updateTime", java.util.Date.class);

    public QProjectVersion(String variable) {
        super(ProjectVersion.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Adopts the metadata of an existing path so properties render under its alias.
     */
    public QProjectVersion(Path<? extends ProjectVersion> path) {
        super(path.getType(), path.getMetadata());
    }

    public QProjectVersion(PathMetadata metadata) {
        super(ProjectVersion.class, metadata);
    }

}
