/*
 * Querydsl query type for RuleRepo: string paths for code and name, enum paths for engine and
 * language, and id taken from the base-entity path _super. Queries start from the static ruleRepo
 * alias or an instance from one of the three constructors, e.g.
 * ruleRepo.language.eq(lang).and(ruleRepo.engine.eq(engine)).
 */
package com.pritevel.codex.svs.entity.rule;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleRepo is a Querydsl query type for RuleRepo
 */
public class QRuleRepo extends EntityPathBase<RuleRepo> {

    private static final long serialVersionUID = 153365252L;

    public static final QRuleRepo ruleRepo = new QRuleRepo("ruleRepo");

    /**
     * Declared above id on purpose: instance fields initialize in order, and id would otherwise
     * copy a null _super.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    public final StringPath code = createString("code");

    public final EnumPath<com.pritevel.codex.svs.enums.Engine> engine = createEnum("engine", com.pritevel.codex.svs.enums.Engine.class);

    //inherited
    public final StringPath id = _super.id;

    public final EnumPath<com.pritevel.codex.svs.enums.RuleLanguage> language = createEnum("language", com.pritevel.codex.svs.enums.RuleLanguage.class);

    public final StringPath name = createString("name");

    public QRuleRepo(String variable) {
        super(RuleRepo.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleRepo(Path<? extends RuleRepo> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleRepo(PathMetadata metadata) {
        super(RuleRepo.class, metadata);
    }

}
