/*
 * Querydsl query type for RuleSetRef, giving paths to the two rule set id strings, the RefMode
 * enum and the inherited id. Both ids are plain strings, so reaching the referenced set needs an
 * explicit join condition, e.g. ruleSetRef.refRuleSetId.eq(ruleSet.id).
 */
package com.pritevel.codex.svs.entity.rule;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleSetRef is a Querydsl query type for RuleSetRef
 */
public class QRuleSetRef extends EntityPathBase<RuleSetRef> {

    private static final long serialVersionUID = 1383842787L;

    public static final QRuleSetRef ruleSetRef = new QRuleSetRef("ruleSetRef");

    /**
     * Must precede id, which is initialized from _super.id in declaration order.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    //inherited
    public final StringPath id = _super.id;

    /**
     * Typed with the nested RefMode enum, so only its constants can be compared here.
     */
    public final EnumPath<RuleSetRef.RefMode> mode = createEnum("mode", RuleSetRef.RefMode.class);

    public final StringPath refRuleSetId = createString("refRuleSetId");

    public final StringPath ruleSetId = createString("ruleSetId");

    public QRuleSetRef(String variable) {
        super(RuleSetRef.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleSetRef(Path<? extends RuleSetRef> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleSetRef(PathMetadata metadata) {
        super(RuleSetRef.class, metadata);
    }

}
