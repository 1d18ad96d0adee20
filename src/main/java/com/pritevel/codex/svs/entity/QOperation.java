/*
 * Exposes the columns of Operation as typed Querydsl paths, so service code can select, filter and
 * order operations without string property names. The four counters critical, high, medium and low
 * are Integer paths that can be combined inside a query, for example
 * operation.critical.add(operation.high).gt(0) keeps rows with at least one of either. Commit
 * hashes and messages for a left and a right side sit beside branch and url as plain string paths.
 * The static instance renders under the alias "operation".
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
 * QOperation is a Querydsl query type for Operation
 */
public class QOperation extends EntityPathBase<Operation> {

    private static final long serialVersionUID = -204919061L;

    /**
     * Default alias "operation"; a query that joins two operations needs a second instance with
     * its own alias.
     */
    public static final QOperation operation = new QOperation("operation");

    public final StringPath agentId = createString("agentId");

    public final StringPath agentJobId = createString("agentJobId");

    public final StringPath branch = createString("branch");

    public final NumberPath<Integer> codeNumber = createNumber("codeNumber", Integer.class);

    public final StringPath createLogin = createString("createLogin");

    public final DateTimePath<java.util.Date> createTime = createDateTime("createTime", java.util.Date.class);

    public final NumberPath<Integer> critical = createNumber("critical", Integer.class);

    /**
     * duration is a String path, so ordering on it is textual and "10" sorts before "9", unlike
     * startTime and endTime, which compare as dates.
     */
    public final StringPath duration = createString("duration");

    public final DateTimePath<java.util.Date> endTime = createDateTime("endTime", java.util.Date.class);

    public final StringPath executorLogin = createString("executorLogin");

    public final StringPath fileName = createString("fileName");

    public final NumberPath<Integer> filesNumber = createNumber("filesNumber", Integer.class);

    public final StringPath guid = createString("guid");

    public final NumberPath<Integer> high = createNumber("high", Integer.class);

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    /**
     * Byte path, so a test is written incremental.eq((byte) 1); an int literal does not compile
     * against the Byte type argument.
     */
    public final NumberPath<Byte> incremental = createNumber("incremental", Byte.class);

    public final StringPath leftCommitHash = createString("leftCommitHash");

    public final StringPath leftCommitMessage = createString("leftCommitMessage");

    public final NumberPath<Integer> low = createNumber("low", Integer.class);

    public final NumberPath<Integer> medium = createNumber("medium", Integer.class);

    public final StringPath name = createString("name");

    /**
     * codeNumber, filesNumber and number are separate Integer columns; sums such as number.sum()
     * return Integer-typed expressions.
     */
    public final NumberPath<Integer> number = createNumber("number", Integer.class);

    public final NumberPath<Integer> projectVersionId = createNumber("projectVersionId", Integer.class);

    public final NumberPath<Byte> qualityStatus = createNumber("qualityStatus", Byte.class);

    public final StringPath rightCommitHash = createString("rightCommitHash");

    public final StringPath rightCommitMessage = createString("rightCommitMessage");

    public final DateTimePath<java.util.Date> startTime = createDateTime("startTime", java.util.Date.class);

    public final NumberPath<Byte> status = createNumber("status", Byte.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    /**
     * The only Long path in this type; values read through it come back as Long, and comparisons
     * take long arguments.
     */
    public final NumberPath<Long> taskSchedulingId = createNumber("taskSchedulingId", Long.class);

    public final StringPath tenantId = createString("tenantId");

    public final StringPath url = createString("url");

    public QOperation(String variable) {
        super(Operation.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path, so the properties resolve under that
     * path's alias.
     */
    public QOperation(Path<? extends Operation> path) {
        super(path.getType(), path.getMetadata());
    }

    public QOperation(PathMetadata metadata) {
        super(Operation.class, metadata);
    }

}
