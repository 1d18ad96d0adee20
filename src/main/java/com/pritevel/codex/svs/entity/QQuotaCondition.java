/*
 * Exposes the QuotaCondition properties as typed Querydsl paths; each row is tied to a quota
 * through the Integer path quotaId. warning and error are Integer paths that can be compared
 * against counts inside a query. condition, enable and severity are Byte paths, which take Byte
 * arguments. category and categoryName are separate strings, so matching on one does not match the
 * other.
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
 * QQuotaCondition is a Querydsl query type for QuotaCondition
 */
public class QQuotaCondition extends EntityPathBase<QuotaCondition> {

    private static final long serialVersionUID = -1023406465L;

    /**
     * Default alias "quotaCondition"; comparing two conditions in one query needs a second
     * instance with another alias.
     */
    public static final QQuotaCondition quotaCondition = new QQuotaCondition("quotaCondition");

    public final StringPath category = createString("category");

    public final StringPath categoryName = createString("categoryName");

    public final NumberPath<Byte> condition = createNumber("condition", Byte.class);

    public final StringPath createLogin = createString("createLogin");

    public final DateTimePath<java.util.Date> createTime = createDateTime("createTime", java.util.Date.class);

    public final StringPath creator = createString("creator");

    /**
     * creatorTimes is a String path, not a DateTimePath like createTime, so ordering and range
     * tests on it are textual.
     */
    public final StringPath creatorTimes = createString("creatorTimes");

    /**
     * A test is written enable.eq((byte) 1), because eq with an int literal does not compile
     * against a Byte path.
     */
    public final NumberPath<Byte> enable = createNumber("enable", Byte.class);

    public final NumberPath<Integer> error = createNumber("error", Integer.class);

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final NumberPath<Integer> quotaId = createNumber("quotaId", Integer.class);

    public final NumberPath<Byte> severity = createNumber("severity", Byte.class);

    public final StringPath tenantId = createString("tenantId");

    public final StringPath updateLogin = createString("updateLogin");

    public final DateTimePath<java.util.Date> updateTime = createDateTime("updateTime", java.util.Date.class);

    public final NumberPath<Integer> warning = createNumber("warning", Integer.class);

    public QQuotaCondition(String variable) {
        super(QuotaCondition.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes type and metadata from an existing path, so properties resolve under that alias.
     */
    public QQuotaCondition(Path<? extends QuotaCondition> path) {
        super(path.getType(), path.getMetadata());
    }

    public QQuotaCondition(PathMetadata metadata) {
        super(QuotaCondition.class, metadata);
    }

}
