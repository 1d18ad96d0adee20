/*
 * Exposes ScanIssue properties as typed Querydsl paths, with the same property names and path
 * types as QIssue plus operationId, which ties each row to an Operation by id. Predicates can be
 * written in the same shape against either type. A predicate built from one type's paths binds to
 * that alias, though, and cannot be reused on the other. kind reuses the Issue.Kind enum, so both
 * types compare against the same constants. The static instance renders under the alias
 * "scanIssue".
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
 * QScanIssue is a Querydsl query type for ScanIssue
 */
public class QScanIssue extends EntityPathBase<ScanIssue> {

    private static final long serialVersionUID = 581751264L;

    /**
     * Default alias "scanIssue"; self-joins need a second instance with a different alias.
     */
    public static final QScanIssue scanIssue = new QScanIssue("scanIssue");

    public final StringPath audited = createString("audited");

    public final DateTimePath<java.util.Date> auditedTime = createDateTime("auditedTime", java.util.Date.class);

    public final StringPath category = createString("category");

    public final NumberPath<Integer> engineType = createNumber("engineType", Integer.class);

    public final DateTimePath<java.util.Date> foundDate = createDateTime("foundDate", java.util.Date.class);

    /**
     * The string must match the ScanIssue property name exactly, spelling included, or the query
     * fails when rendered.
     */
    public final NumberPath<Byte> friority = createNumber("friority", Byte.class);

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath issueInstanceId = createString("issueInstanceId");

    public final NumberPath<Byte> issueState = createNumber("issueState", Byte.class);

    public final NumberPath<Byte> issueStatus = createNumber("issueStatus", Byte.class);

    /**
     * Shares Issue.Kind with QIssue, so one constant filters both scan and issue rows.
     */
    public final EnumPath<Issue.Kind> kind = createEnum("kind", Issue.Kind.class);

    public final StringPath kingdom = createString("kingdom");

    public final NumberPath<Integer> lineNumber = createNumber("lineNumber", Integer.class);

    public final StringPath login = createString("login");

    /**
     * Integer path; rows are joined to operations with scanIssue.operationId.eq(operation.id).
     */
    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> projectVersionId = createNumber("projectVersionId", Integer.class);

    public final DateTimePath<java.util.Date> removedDate = createDateTime("removedDate", java.util.Date.class);

    public final StringPath ruleGuid = createString("ruleGuid");

    public final NumberPath<Byte> scanStatus = createNumber("scanStatus", Byte.class);

    public final NumberPath<Byte> severity = createNumber("severity", Byte.class);

    public final StringPath shortFileName = createString("shortFileName");

    /**
     * Plain Integer path, so reaching source file rows takes an explicit equality on ids.
     */
    public final NumberPath<Integer> sourceFileId = createNumber("sourceFileId", Integer.class);

    public final StringPath suppressed = createString("suppressed");

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final StringPath tenantId = createString("tenantId");

    public QScanIssue(String variable) {
        super(ScanIssue.class, PathMetadataFactory.forVariable(variable));
    }

    public QScanIssue(Path<? extends ScanIssue> path) {
        // Reuses the metadata of an existing path so properties render under its alias.
        super(path.getType(), path.getMetadata());
    }

    public QScanIssue(PathMetadata metadata) {
        super(ScanIssue.class, metadata);
    }

}
