/*
 * Exposes PolicyCategory properties as typed Querydsl paths, pairing a policyId with language,
 * category and subCategory strings. id is a Long path while policyId is Integer, so each needs
 * arguments of its own Java type. isBuiltin is a BooleanPath that serves directly as a predicate,
 * as in policyCategory.isBuiltin.isTrue().
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QPolicyCategory is a Querydsl query type for PolicyCategory
 */
public class QPolicyCategory extends EntityPathBase<PolicyCategory> {

    private static final long serialVersionUID = -1932235444L;

    public static final QPolicyCategory policyCategory = new QPolicyCategory("policyCategory");

    public final StringPath category = createString("category");

    /**
     * Long here, unlike the Integer ids of the other types in this package, so joining on it
     * against an Integer path does not type-check.
     */
    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final BooleanPath isBuiltin = createBoolean("isBuiltin");

    public final StringPath language = createString("language");

    public final NumberPath<Integer> policyId = createNumber("policyId", Integer.class);

    public final StringPath subCategory = createString("subCategory");

    public QPolicyCategory(String variable) {
        super(PolicyCategory.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Adopts the type and metadata of a given path, so property paths render under that path's
     * alias.
     */
    public QPolicyCategory(Path<? extends PolicyCategory> path) {
        super(path.getType(), path.getMetadata());
    }

    public QPolicyCategory(PathMetadata metadata) {
        super(PolicyCategory.class, metadata);
    }

}
