/*
 * Supplies Querydsl paths for EventNotify: an event string, a projectId number, a threshold string
 * and the id inherited through the QBaseEntity view. The static eventNotify root serves as the
 * default alias, and the constructors re-root the same paths under another variable, path or
 * metadata.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.uaa.jpa.base.QBaseEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QEventNotify is a Querydsl query type for EventNotify
 */
public class QEventNotify extends EntityPathBase<EventNotify> {

    private static final long serialVersionUID = 471016199L;

    public static final QEventNotify eventNotify = new QEventNotify("eventNotify");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath event = createString("event");

    //inherited
    public final StringPath id = _super.id;

    /**
     * projectId is an Integer path, so filters take numbers, e.g. projectId.eq(3).
     */
    public final NumberPath<Integer> projectId = createNumber("projectId", Integer.class);

    /**
     * threshold is textual, so ordering or comparing by it is lexicographic: "100" sorts before
     * "20".
     */
    public final StringPath threshold = createString("threshold");

    public QEventNotify(String variable) {
        super(EventNotify.class, PathMetadataFactory.forVariable(variable));
    }

    public QEventNotify(Path<? extends EventNotify> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEventNotify(PathMetadata metadata) {
        super(EventNotify.class, metadata);
    }

}
