/*
 * Exposes ScanIssueDetail properties as typed Querydsl paths, with the same set as QIssueDetail
 * except that operationId takes the place of taskId. issueId and operationId are plain Integer
 * paths, so detail rows are tied to issues and operations through explicit id equalities. The
 * static instance renders under the alias "scanIssueDetail".
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QScanIssueDetail is a Querydsl query type for ScanIssueDetail
 */
public class QScanIssueDetail extends EntityPathBase<ScanIssueDetail> {

    /**
     * Fixes the serialized form of this path type; a different value makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 726593105L;

    public static final QScanIssueDetail scanIssueDetail = new QScanIssueDetail("scanIssueDetail");

    /**
     * BigDecimal paths keep comparisons exact, so 0.1 stays 0.1 rather than the nearest double.
     */
    public final NumberPath<java.math.BigDecimal> accuracy = createNumber("accuracy", java.math.BigDecimal.class);

    public final StringPath className = createString("className");

    public final StringPath explanation = createString("explanation");

    public final StringPath fileName = createString("fileName");

    public final StringPath functionName = createString("functionName");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final NumberPath<java.math.BigDecimal> impact = createNumber("impact", java.math.BigDecimal.class);

    public final StringPath issueAbstract = createString("issueAbstract");

    /**
     * Joined with scanIssueDetail.issueId.eq(...) against an issue id path, since no navigable
     * path exists here.
     */
    public final NumberPath<Integer> issueId = createNumber("issueId", Integer.class);

    public final NumberPath<java.math.BigDecimal> likelihood = createNumber("likelihood", java.math.BigDecimal.class);

    /**
     * Replaces the taskId of QIssueDetail, so a query moved from one type to the other must change
     * this filter too.
     */
    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final StringPath packageName = createString("packageName");

    public final StringPath recommendations = createString("recommendations");

    public final StringPath snippetContent = createString("snippetContent");

    public final NumberPath<Integer> snippetId = createNumber("snippetId", Integer.class);

    public final StringPath tips = createString("tips");

    public QScanIssueDetail(String variable) {
        super(ScanIssueDetail.class, PathMetadataFactory.forVariable(variable));
    }

    public QScanIssueDetail(Path<? extends ScanIssueDetail> path) {
        // Adopts the type and metadata of a given path so properties resolve under that alias.
        super(path.getType(), path.getMetadata());
    }

    public QScanIssueDetail(PathMetadata metadata) {
        super(ScanIssueDetail.class, metadata);
    }

}
