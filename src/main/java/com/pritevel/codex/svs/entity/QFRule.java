/*
 * Describes FRule as Querydsl paths covering rule identity, rule pack, language, vulnerability
 * classification, text references and audit fields. No _super view is used, so id is a string path
 * created here like the others. The static fRule root is the default alias, and the three
 * constructors re-root the same paths by variable name, existing path or metadata.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QFRule is a Querydsl query type for FRule
 */
public class QFRule extends EntityPathBase<FRule> {

    private static final long serialVersionUID = 998515718L;

    public static final QFRule fRule = new QFRule("fRule");

    public final StringPath createLogin = createString("createLogin");

    /**
     * createTime and updateTime are java.util.Date paths, unlike the LocalDateTime paths in
     * QCodexRule, so bounds passed to before, after or between must be Date values.
     */
    public final DateTimePath<java.util.Date> createTime = createDateTime("createTime", java.util.Date.class);

    public final StringPath data = createString("data");

    public final StringPath defaultSeverity = createString("defaultSeverity");

    public final StringPath descriptionId = createString("descriptionId");

    /**
     * enable and status are Integer paths while isBuiltin is a BooleanPath, so filters compare the
     * first two with numbers, as in enable.eq(1), and test the third with isTrue() or isFalse().
     */
    public final NumberPath<Integer> enable = createNumber("enable", Integer.class);

    public final StringPath explanationId = createString("explanationId");

    public final StringPath formatVersion = createString("formatVersion");

    /**
     * id and ruleId are separate string paths; either can be compared with another string path
     * such as the ruleId in QFRuleDetail.
     */
    public final StringPath id = createString("id");

    public final BooleanPath isBuiltin = createBoolean("isBuiltin");

    public final StringPath language = createString("language");

    public final StringPath notes = createString("notes");

    public final StringPath recommendationId = createString("recommendationId");

    public final StringPath ruleId = createString("ruleId");

    public final StringPath rulePackId = createString("rulePackId");

    public final StringPath ruleType = createString("ruleType");

    public final NumberPath<Integer> status = createNumber("status", Integer.class);

    public final StringPath tenantId = createString("tenantId");

    public final StringPath updateLogin = createString("updateLogin");

    public final DateTimePath<java.util.Date> updateTime = createDateTime("updateTime", java.util.Date.class);

    public final StringPath vulnCategory = createString("vulnCategory");

    public final StringPath vulnKingdom = createString("vulnKingdom");

    public final StringPath vulnSubCategory = createString("vulnSubCategory");

    public QFRule(String variable) {
        super(FRule.class, PathMetadataFactory.forVariable(variable));
    }

    public QFRule(Path<? extends FRule> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFRule(PathMetadata metadata) {
        super(FRule.class, metadata);
    }

}
