/*
 * Querydsl query type for the Rule entity: each public path field names one persisted property, so
 * queries built from them are checked at compile time, e.g.
 * selectFrom(QRule.rule).where(rule.severity.eq(s)). Base-entity properties are reached through
 * _super, which is rooted on this path, and id is copied from it. The static rule instance is the
 * default alias, and the constructors build other aliases or nested paths.
 */
package com.pritevel.codex.svs.entity.rule;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRule is a Querydsl query type for Rule
 */
public class QRule extends EntityPathBase<Rule> {

    private static final long serialVersionUID = -1714887566L;

    public static final QRule rule = new QRule("rule");

    /**
     * Must stay declared above id, because fields initialize top to bottom and id reads _super.id;
     * moved below it, id would copy null.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    public final StringPath code = createString("code");

    public final DateTimePath<java.time.LocalDateTime> createTime = createDateTime("createTime", java.time.LocalDateTime.class);

    public final StringPath description = createString("description");

    public final StringPath group = createString("group");

    //inherited
    public final StringPath id = _super.id;

    public final StringPath name = createString("name");

    public final StringPath overview = createString("overview");

    public final StringPath repositoryCode = createString("repositoryCode");

    public final EnumPath<com.pritevel.codex.svs.enums.Severity> severity = createEnum("severity", com.pritevel.codex.svs.enums.Severity.class);

    public final EnumPath<Rule.Source> source = createEnum("source", Rule.Source.class);

    public final DateTimePath<java.time.LocalDateTime> updateTime = createDateTime("updateTime", java.time.LocalDateTime.class);

    /**
     * Builds a separate alias, e.g. new QRule("r2") lets one query join Rule to itself.
     */
    public QRule(String variable) {
        super(Rule.class, PathMetadataFactory.forVariable(variable));
    }

    public QRule(Path<? extends Rule> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRule(PathMetadata metadata) {
        super(Rule.class, metadata);
    }

}
