/*
 * Querydsl query type for RuleCodeMap, exposing its two string code properties and the inherited
 * id as typed paths; the static ruleCodeMap instance is the default alias, e.g.
 * ruleCodeMap.externalCode.eq(code) selects the mapping for one external code.
 */
package com.pritevel.codex.svs.entity.rule;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleCodeMap is a Querydsl query type for RuleCodeMap
 */
public class QRuleCodeMap extends EntityPathBase<RuleCodeMap> {

    private static final long serialVersionUID = -1093645475L;

    public static final QRuleCodeMap ruleCodeMap = new QRuleCodeMap("ruleCodeMap");

    /**
     * Declared before id so that id, read from _super during field initialization, is not null.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    public final StringPath externalCode = createString("externalCode");

    //inherited
    public final StringPath id = _super.id;

    public final StringPath internalCode = createString("internalCode");

    public QRuleCodeMap(String variable) {
        super(RuleCodeMap.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleCodeMap(Path<? extends RuleCodeMap> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleCodeMap(PathMetadata metadata) {
        super(RuleCodeMap.class, metadata);
    }

}
