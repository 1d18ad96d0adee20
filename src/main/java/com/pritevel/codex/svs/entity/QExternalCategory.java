/*
 * Provides Querydsl paths for ExternalCategory with description, externalId, fullName, name and
 * orderingInfo. There is no _super view here; the type declares its own Integer id, so id
 * comparisons take Integer values rather than the string ids the inherited types use. The static
 * externalCategory root is the default alias for queries.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QExternalCategory is a Querydsl query type for ExternalCategory
 */
public class QExternalCategory extends EntityPathBase<ExternalCategory> {

    private static final long serialVersionUID = -489802779L;

    public static final QExternalCategory externalCategory = new QExternalCategory("externalCategory");

    public final StringPath description = createString("description");

    /**
     * externalId is a string even though id is numeric; the two are separate paths and filters
     * choose one explicitly.
     */
    public final StringPath externalId = createString("externalId");

    public final StringPath fullName = createString("fullName");

    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath name = createString("name");

    /**
     * orderingInfo is numeric, so orderBy(orderingInfo.asc()) puts 2 before 10.
     */
    public final NumberPath<Integer> orderingInfo = createNumber("orderingInfo", Integer.class);

    public QExternalCategory(String variable) {
        super(ExternalCategory.class, PathMetadataFactory.forVariable(variable));
    }

    public QExternalCategory(Path<? extends ExternalCategory> path) {
        super(path.getType(), path.getMetadata());
    }

    public QExternalCategory(PathMetadata metadata) {
        super(ExternalCategory.class, metadata);
    }

}
