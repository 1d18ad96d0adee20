/*
 * Provides Querydsl paths for FRulePack covering pack identity, language, locale, versions,
 * namespace values and activation flags. Every path is created here, with no _super view, and id
 * is a string. The static fRulePack root is the default alias for queries.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QFRulePack is a Querydsl query type for FRulePack
 */
public class QFRulePack extends EntityPathBase<FRulePack> {

    private static final long serialVersionUID = -716404929L;

    public static final QFRulePack fRulePack = new QFRulePack("fRulePack");

    /**
     * activated is a boolean path but enable is an Integer path, so one is tested with isTrue()
     * and the other compared with numbers.
     */
    public final BooleanPath activated = createBoolean("activated");

    public final StringPath description = createString("description");

    public final NumberPath<Integer> enable = createNumber("enable", Integer.class);

    public final StringPath id = createString("id");

    /**
     * isBuiltin here is an Integer path, whereas the isBuiltin in QFRule is boolean, so filters on
     * this type compare it with numbers.
     */
    public final NumberPath<Integer> isBuiltin = createNumber("isBuiltin", Integer.class);

    public final StringPath language = createString("language");

    public final StringPath locale = createString("locale");

    public final StringPath name = createString("name");

    /**
     * Notes and SKU keep their capital letters in the path name, and a path resolves only against
     * an entity property spelled exactly that way.
     */
    public final StringPath Notes = createString("Notes");

    public final StringPath ruleMinimumSca = createString("ruleMinimumSca");

    public final StringPath rulePackId = createString("rulePackId");

    public final StringPath ruleVersion = createString("ruleVersion");

    public final StringPath SKU = createString("SKU");

    public final StringPath tenantId = createString("tenantId");

    public final StringPath version = createString("version");

    public final StringPath xmlns = createString("xmlns");

    public final StringPath xmlnsMask = createString("xmlnsMask");

    public QFRulePack(String variable) {
        super(FRulePack.class, PathMetadataFactory.forVariable(variable));
    }

    public QFRulePack(Path<? extends FRulePack> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFRulePack(PathMetadata metadata) {
        super(FRulePack.class, metadata);
    }

}
