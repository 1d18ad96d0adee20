/*
 * Exposes the properties of IssueDetail as typed Querydsl paths for building queries on detail
 * rows. issueId and taskId are plain Integer paths, not nested entity paths, so relating a detail
 * to its Issue takes an explicit equality on ids rather than path navigation. The static instance
 * renders under the alias "issueDetail".
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QIssueDetail is a Querydsl query type for IssueDetail
 */
public class QIssueDetail extends EntityPathBase<IssueDetail> {

    /**
     * Fixes the serialized form of this Serializable path type; a different value makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1519709966L;

    public static final QIssueDetail issueDetail = new QIssueDetail("issueDetail");

    /**
     * BigDecimal paths keep comparisons and arithmetic exact, so a value such as 0.1 is not
     * rounded as it would be through a double path.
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
     * A link to an Issue is written as issueDetail.issueId.eq(issue.id) in a where or on clause,
     * since no navigable path to Issue exists here.
     */
    public final NumberPath<Integer> issueId = createNumber("issueId", Integer.class);

    public final NumberPath<java.math.BigDecimal> likelihood = createNumber("likelihood", java.math.BigDecimal.class);

    public final StringPath packageName = createString("packageName");

    public final StringPath recommendations = createString("recommendations");

    /**
     * Selecting whole entities loads this text for every row; projecting only the needed columns
     * avoids that.
     */
    public final StringPath snippetContent = createString("snippetContent");

    public final NumberPath<Integer> snippetId = createNumber("snippetId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final StringPath tips = createString("tips");

    public QIssueDetail(String variable) {
        super(IssueDetail.class, PathMetadataFactory.forVariable(variable));
    }

    public QIssueDetail(Path<? extends IssueDetail> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Used when the path is built as a child of parent metadata, so properties render as
     * parent.child.
     */
    public QIssueDetail(PathMetadata metadata) {
        super(IssueDetail.class, metadata);
    }

}
