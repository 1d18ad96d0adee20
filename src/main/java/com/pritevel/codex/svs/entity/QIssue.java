/*
 * Exposes each persistent property of the Issue entity as a typed Querydsl path, so queries can
 * filter, sort and project Issue rows with checked types instead of string property names. The
 * shared static instance renders under the alias "issue". A query that needs Issue twice, as in a
 * self-join, builds a second instance with another alias through the String constructor. Every
 * field is created once, while the instance is built, and Querydsl expressions are immutable, so
 * one instance can be reused across queries and threads.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QIssue is a Querydsl query type for Issue
 */
public class QIssue extends EntityPathBase<Issue> {

    /**
     * Querydsl paths are Serializable, so this value fixes the stream identity, and paths
     * serialized under a different value cannot be read back.
     */
    private static final long serialVersionUID = 1002267741L;

    /**
     * Default instance whose alias "issue" appears in rendered JPQL; joining Issue to itself with
     * this instance on both sides would make both sides refer to the same alias.
     */
    public static final QIssue issue = new QIssue("issue");

    public final StringPath audited = createString("audited");

    public final DateTimePath<java.util.Date> auditedTime = createDateTime("auditedTime", java.util.Date.class);

    public final StringPath category = createString("category");

    public final NumberPath<Integer> engineType = createNumber("engineType", Integer.class);

    public final DateTimePath<java.util.Date> foundDate = createDateTime("foundDate", java.util.Date.class);

    /**
     * The string must equal the entity property name exactly, spelling included, or the query
     * fails when it is rendered; renaming the Java field alone does not change the property
     * queried.
     */
    public final NumberPath<Byte> friority = createNumber("friority", Byte.class);

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath issueInstanceId = createString("issueInstanceId");

    /**
     * Byte paths take Byte arguments, so issueState.eq(1) with an int literal does not compile and
     * needs eq((byte) 1).
     */
    public final NumberPath<Byte> issueState = createNumber("issueState", Byte.class);

    public final NumberPath<Byte> issueStatus = createNumber("issueStatus", Byte.class);

    /**
     * Typed by the nested Issue.Kind enum, so comparisons take enum constants rather than strings
     * or ordinals.
     */
    public final EnumPath<Issue.Kind> kind = createEnum("kind", Issue.Kind.class);

    public final StringPath kingdom = createString("kingdom");

    public final NumberPath<Integer> lineNumber = createNumber("lineNumber", Integer.class);

    public final StringPath login = createString("login");

    public final NumberPath<Integer> projectVersionId = createNumber("projectVersionId", Integer.class);

    public final DateTimePath<java.util.Date> removedDate = createDateTime("removedDate", java.util.Date.class);

    public final StringPath ruleGuid = createString("ruleGuid");

    public final NumberPath<Byte> scanStatus = createNumber("scanStatus", Byte.class);

    public final NumberPath<Byte> severity = createNumber("severity", Byte.class);

    public final StringPath shortFileName = createString("shortFileName");

    public final NumberPath<Integer> sourceFileId = createNumber("sourceFileId", Integer.class);

    public final StringPath suppressed = createString("suppressed");

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final StringPath tenantId = createString("tenantId");

    public QIssue(String variable) {
        super(Issue.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes type and metadata from an existing path, such as a join alias, so this view builds its
     * property paths under that alias.
     */
    public QIssue(Path<? extends Issue> path) {
        super(path.getType(), path.getMetadata());
    }

    public QIssue(PathMetadata metadata) {
        super(Issue.class, metadata);
    }

}
