/*
 * Exposes CodexRule properties as typed Querydsl paths for building rule filters, projections and
 * sorts. Each scalar path comes from createString, createNumber, createEnum or createDateTime
 * under the entity property name it must match, while id is reused from the QBaseEntity view held
 * in _super. The static codexRule instance is the usual query root, and the constructors re-root
 * the same paths under another alias, an existing path or parent metadata.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.uaa.jpa.base.QBaseEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QCodexRule is a Querydsl query type for CodexRule
 */
public class QCodexRule extends EntityPathBase<CodexRule> {

    private static final long serialVersionUID = 1322411851L;

    public static final QCodexRule codexRule = new QCodexRule("codexRule");

    /**
     * _super is initialised before the inherited id line reads _super.id, so this declaration must
     * stay above that line or id would be read from a null reference.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    /**
     * accuracy, impact, probability and severity are BigDecimal paths, so comparisons are exact
     * and numeric: severity.goe(new BigDecimal("7.5")) keeps 7.5 and 8 but drops 7.49.
     */
    public final NumberPath<java.math.BigDecimal> accuracy = createNumber("accuracy", java.math.BigDecimal.class);

    public final DateTimePath<java.time.LocalDateTime> createTime = createDateTime("createTime", java.time.LocalDateTime.class);

    public final StringPath creator = createString("creator");

    public final StringPath definition = createString("definition");

    public final StringPath detail = createString("detail");

    public final StringPath domain = createString("domain");

    /**
     * The path resolves against the entity property named group, so that property name must stay
     * as written here.
     */
    public final StringPath group = createString("group");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<java.math.BigDecimal> impact = createNumber("impact", java.math.BigDecimal.class);

    public final StringPath label = createString("label");

    /**
     * Enum paths accept only constants of their own type, so language, status and type filters use
     * eq or in with ProgrameLanguage, RuleStatus or RuleType values, not strings.
     */
    public final EnumPath<com.pritevel.codex.svs.enums.ProgrameLanguage> language = createEnum("language", com.pritevel.codex.svs.enums.ProgrameLanguage.class);

    public final StringPath name = createString("name");

    public final StringPath overview = createString("overview");

    public final NumberPath<java.math.BigDecimal> probability = createNumber("probability", java.math.BigDecimal.class);

    public final StringPath refId = createString("refId");

    public final StringPath remediation = createString("remediation");

    public final NumberPath<java.math.BigDecimal> severity = createNumber("severity", java.math.BigDecimal.class);

    public final StringPath specification = createString("specification");

    public final EnumPath<com.pritevel.codex.svs.rule.RuleStatus> status = createEnum("status", com.pritevel.codex.svs.rule.RuleStatus.class);

    public final StringPath subgroup = createString("subgroup");

    public final StringPath tenantId = createString("tenantId");

    public final EnumPath<com.pritevel.codex.svs.rule.RuleType> type = createEnum("type", com.pritevel.codex.svs.rule.RuleType.class);

    public final StringPath uid = createString("uid");

    public final DateTimePath<java.time.LocalDateTime> updateTime = createDateTime("updateTime", java.time.LocalDateTime.class);

    public QCodexRule(String variable) {
        super(CodexRule.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path, which may be a subtype of CodexRule, so
     * that path can be queried through these properties.
     */
    public QCodexRule(Path<? extends CodexRule> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCodexRule(PathMetadata metadata) {
        super(CodexRule.class, metadata);
    }

}
