/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.springx.jpa;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QIdEntity is a Querydsl query type for IdEntity
 */
public class QIdEntity extends EntityPathBase<IdEntity> {

    private static final long serialVersionUID = 1213245735L;

    public static final QIdEntity idEntity = new QIdEntity("idEntity");

    public final StringPath id = createString("id");

    public QIdEntity(String variable) {
        super(IdEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QIdEntity(Path<? extends IdEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QIdEntity(PathMetadata metadata) {
        super(IdEntity.class, metadata);
    }

}
