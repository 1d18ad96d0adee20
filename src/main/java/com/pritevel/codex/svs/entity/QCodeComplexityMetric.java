/*
 * Provides the Querydsl query type for CodeComplexityMetric, with one typed path per entity
 * property and id inherited from the QIdEntity supertype path. All paths hang off this root by
 * property name. So filtering by operationId or taskId, and ordering by a numeric path such as
 * length or startLine, all resolve against the same entity alias.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.springx.jpa.QIdEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QCodeComplexityMetric is a Querydsl query type for CodeComplexityMetric
 */
public class QCodeComplexityMetric extends EntityPathBase<CodeComplexityMetric> {

    private static final long serialVersionUID = 1558340951L;

    public static final QCodeComplexityMetric codeComplexityMetric = new QCodeComplexityMetric("codeComplexityMetric");

    public final QIdEntity _super = new QIdEntity(this);

    public final NumberPath<Integer> cnn = createNumber("cnn", Integer.class);

    public final NumberPath<Integer> endLine = createNumber("endLine", Integer.class);

    /**
     * Spelled filepath here, while QCodeClocFileMetric uses filePath. Queries relating the two
     * types must use each type's own path rather than one shared name.
     */
    public final StringPath filepath = createString("filepath");

    public final StringPath functionDef = createString("functionDef");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> length = createNumber("length", Integer.class);

    public final StringPath location = createString("location");

    public final NumberPath<Integer> maxNestedStructures = createNumber("maxNestedStructures", Integer.class);

    public final StringPath method = createString("method");

    /**
     * nLoc and the other counters are Integer paths, so numeric operators such as gt, sum or avg
     * apply to them directly.
     */
    public final NumberPath<Integer> nLoc = createNumber("nLoc", Integer.class);

    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> param = createNumber("param", Integer.class);

    public final NumberPath<Integer> startLine = createNumber("startLine", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final NumberPath<Integer> token = createNumber("token", Integer.class);

    public QCodeComplexityMetric(String variable) {
        super(CodeComplexityMetric.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies type and metadata from another path, so an existing CodeComplexityMetric path can be
     * reused as this query type.
     */
    public QCodeComplexityMetric(Path<? extends CodeComplexityMetric> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCodeComplexityMetric(PathMetadata metadata) {
        super(CodeComplexityMetric.class, metadata);
    }

}
