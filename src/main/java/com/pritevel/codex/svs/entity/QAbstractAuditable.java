/*
 * Querydsl path type for AbstractAuditable. Each public field is a typed path for one property and
 * is used to build type-checked predicates and orderings, e.g.
 * abstractAuditable.createdBy.eq(login).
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
 * QAbstractAuditable is a Querydsl query type for AbstractAuditable
 */
public class QAbstractAuditable extends EntityPathBase<AbstractAuditable> {

    /**
     * EntityPathBase is Serializable; changing this value makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -1415366718L;

    /**
     * A shared default instance whose variable "abstractAuditable" becomes the query alias. To use
     * the entity twice in one query, create another instance with a different variable.
     */
    public static final QAbstractAuditable abstractAuditable = new QAbstractAuditable("abstractAuditable");

    public final StringPath createdBy = createString("createdBy");

    /**
     * Date properties get DateTimePath, which offers before/after comparisons; String properties
     * get StringPath, which offers like and contains.
     */
    public final DateTimePath<Date> createdDate = createDateTime("createdDate", Date.class);

    public final StringPath id = createString("id");

    public final StringPath lastModifiedBy = createString("lastModifiedBy");

    public final DateTimePath<Date> lastModifiedDate = createDateTime("lastModifiedDate", Date.class);

    /**
     * Builds a root path whose alias is the given variable name.
     */
    public QAbstractAuditable(String variable) {
        super(AbstractAuditable.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path, so a path to a subtype can be used as this
     * type.
     */
    public QAbstractAuditable(Path<? extends AbstractAuditable> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Builds from given metadata, such as a property path under a parent path.
     */
    public QAbstractAuditable(PathMetadata metadata) {
        super(AbstractAuditable.class, metadata);
    }

}
