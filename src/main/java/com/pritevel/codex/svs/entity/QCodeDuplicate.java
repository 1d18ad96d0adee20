/*
 * Gives typed Querydsl paths for CodeDuplicate, so predicates, projections and sorts name its
 * properties without string literals. Every path hangs off this root, so
 * codeDuplicate.taskId.eq(5) renders against whatever alias the root was built with. The id path
 * is taken from the _super view, so an id filter matches the inherited property.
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
 * QCodeDuplicate is a Querydsl query type for CodeDuplicate
 */
public class QCodeDuplicate extends EntityPathBase<CodeDuplicate> {

    private static final long serialVersionUID = 1395790114L;

    public static final QCodeDuplicate codeDuplicate = new QCodeDuplicate("codeDuplicate");

    public final QIdEntity _super = new QIdEntity(this);

    public final StringPath codeFragment = createString("codeFragment");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    /**
     * totalLines is a string path, so gt or orderBy compares text: "9" sorts after "10".
     */
    public final StringPath totalLines = createString("totalLines");

    public QCodeDuplicate(String variable) {
        super(CodeDuplicate.class, PathMetadataFactory.forVariable(variable));
    }

    public QCodeDuplicate(Path<? extends CodeDuplicate> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCodeDuplicate(PathMetadata metadata) {
        super(CodeDuplicate.class, metadata);
    }

}
