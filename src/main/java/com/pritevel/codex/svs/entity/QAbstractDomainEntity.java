/*
 * Provides the Querydsl query type for AbstractDomainEntity, exposing its audit properties as
 * typed paths for building predicates. Every property comes from the QAbstractAuditable supertype
 * path. The fields here reuse those same path objects, so queries written against either type
 * resolve to identical paths.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

/**
 * QAbstractDomainEntity is a Querydsl query type for AbstractDomainEntity
 */
public class QAbstractDomainEntity extends EntityPathBase<AbstractDomainEntity> {

    private static final long serialVersionUID = 1942646533L;

    /**
     * Default root path with the variable abstractDomainEntity. A query that needs two independent
     * aliases of the entity should construct a new instance with another variable name.
     */
    public static final QAbstractDomainEntity abstractDomainEntity = new QAbstractDomainEntity("abstractDomainEntity");

    public final QAbstractAuditable _super = new QAbstractAuditable(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public QAbstractDomainEntity(String variable) {
        super(AbstractDomainEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps an existing path by copying its type and metadata, so a subtype path can be used as
     * this type.
     */
    public QAbstractDomainEntity(Path<? extends AbstractDomainEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAbstractDomainEntity(PathMetadata metadata) {
        super(AbstractDomainEntity.class, metadata);
    }

}
