/*
 * Querydsl query type for RuleSet, with paths for name, repositoryCode, createTime and the nested
 * RuleSetType enum, plus the inherited id. The static ruleSet instance is the default query
 * variable; createTime is a DateTimePath, so it supports range filters such as
 * ruleSet.createTime.after(t) and ordering.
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
 * QRuleSet is a Querydsl query type for RuleSet
 */
public class QRuleSet extends EntityPathBase<RuleSet> {

    private static final long serialVersionUID = 420590224L;

    public static final QRuleSet ruleSet = new QRuleSet("ruleSet");

    /**
     * id below is initialized from this field, so the two must keep this order.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    public final DateTimePath<java.time.LocalDateTime> createTime = createDateTime("createTime", java.time.LocalDateTime.class);

    //inherited
    public final StringPath id = _super.id;

    public final StringPath name = createString("name");

    public final StringPath repositoryCode = createString("repositoryCode");

    public final EnumPath<RuleSet.RuleSetType> ruleSetType = createEnum("ruleSetType", RuleSet.RuleSetType.class);

    /**
     * The variable name becomes the alias in rendered queries, so two instances with different
     * names can appear in one query.
     */
    public QRuleSet(String variable) {
        super(RuleSet.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleSet(Path<? extends RuleSet> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleSet(PathMetadata metadata) {
        super(RuleSet.class, metadata);
    }

}
