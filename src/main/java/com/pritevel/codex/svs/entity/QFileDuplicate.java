/*
 * Maps FileDuplicate to Querydsl paths, giving a file name and path and a begin and end line for
 * one occurrence of a duplicate. Each row refers to its code duplicate through codeDuplicateId and
 * is scoped by operationId and taskId. id comes from the QIdEntity view in _super.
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
 * QFileDuplicate is a Querydsl query type for FileDuplicate
 */
public class QFileDuplicate extends EntityPathBase<FileDuplicate> {

    private static final long serialVersionUID = -1749624205L;

    public static final QFileDuplicate fileDuplicate = new QFileDuplicate("fileDuplicate");

    public final QIdEntity _super = new QIdEntity(this);

    /**
     * beginLine and endLine are string paths, so range checks compare text: "100" is less than
     * "20".
     */
    public final StringPath beginLine = createString("beginLine");

    /**
     * codeDuplicateId is a string, the same type as the id QCodeDuplicate inherits, so
     * fileDuplicate.codeDuplicateId.eq(codeDuplicate.id) relates the two types.
     */
    public final StringPath codeDuplicateId = createString("codeDuplicateId");

    public final StringPath endLine = createString("endLine");

    public final StringPath fileName = createString("fileName");

    public final StringPath filePath = createString("filePath");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public QFileDuplicate(String variable) {
        super(FileDuplicate.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileDuplicate(Path<? extends FileDuplicate> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileDuplicate(PathMetadata metadata) {
        super(FileDuplicate.class, metadata);
    }

}
