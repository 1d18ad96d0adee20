/*
 * Holds Querydsl paths for ExternalCategoryMap, which records an externalCategory, an
 * internalCategory, an issueCategory and an externalId against its own Integer id. The static
 * externalCategoryMap root is the default alias, and the constructors re-root the same paths by
 * variable, existing path or metadata.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QExternalCategoryMap is a Querydsl query type for ExternalCategoryMap
 */
public class QExternalCategoryMap extends EntityPathBase<ExternalCategoryMap> {

    private static final long serialVersionUID = -1710607561L;

    public static final QExternalCategoryMap externalCategoryMap = new QExternalCategoryMap("externalCategoryMap");

    /**
     * These category paths are plain strings rather than links to QExternalCategory, so relating
     * the two types takes an explicit join condition, for example
     * externalCategoryMap.externalId.eq(externalCategory.externalId).
     */
    public final StringPath externalCategory = createString("externalCategory");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath internalCategory = createString("internalCategory");

    public final StringPath issueCategory = createString("issueCategory");

    /**
     * orderingInfo is an Integer path, so sorting by it is numeric: 3 comes before 12.
     */
    public final NumberPath<Integer> orderingInfo = createNumber("orderingInfo", Integer.class);

    public QExternalCategoryMap(String variable) {
        super(ExternalCategoryMap.class, PathMetadataFactory.forVariable(variable));
    }

    public QExternalCategoryMap(Path<? extends ExternalCategoryMap> path) {
        super(path.getType(), path.getMetadata());
    }

    public QExternalCategoryMap(PathMetadata metadata) {
        super(ExternalCategoryMap.class, metadata);
    }

}
