/*
 * Provides the Querydsl query type for CodeClocFileMetric, turning each entity property into a
 * typed path for predicates, sorting and projections. createNumber and createString register each
 * path under this root with the given property name, which must match the entity field. id is
 * taken from the QIdEntity supertype path as a string path.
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
 * QCodeClocFileMetric is a Querydsl query type for CodeClocFileMetric
 */
public class QCodeClocFileMetric extends EntityPathBase<CodeClocFileMetric> {

    private static final long serialVersionUID = -573479822L;

    /**
     * Shared root instance whose variable name becomes the alias in queries. A self-join therefore
     * needs a second instance built with a different variable.
     */
    public static final QCodeClocFileMetric codeClocFileMetric = new QCodeClocFileMetric("codeClocFileMetric");

    public final QIdEntity _super = new QIdEntity(this);

    public final NumberPath<Integer> blank = createNumber("blank", Integer.class);

    public final NumberPath<Integer> code = createNumber("code", Integer.class);

    public final NumberPath<Integer> comment = createNumber("comment", Integer.class);

    public final StringPath filePath = createString("filePath");

    //inherited
    public final StringPath id = _super.id;

    public final StringPath language = createString("language");

    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public QCodeClocFileMetric(String variable) {
        super(CodeClocFileMetric.class, PathMetadataFactory.forVariable(variable));
    }

    public QCodeClocFileMetric(Path<? extends CodeClocFileMetric> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCodeClocFileMetric(PathMetadata metadata) {
        super(CodeClocFileMetric.class, metadata);
    }

}
