/*
 * Querydsl query type for RuleSetItem: an item carries rule-like data (code, name, group,
 * severity, overview, description, timestamps) plus an enable flag and a ruleSetId string. Because
 * ruleSetId is a plain string path, not an association, linking items to their set needs an
 * explicit comparison, e.g. ruleSetItem.ruleSetId.eq(ruleSet.id).
 */
package com.pritevel.codex.svs.entity.rule;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRuleSetItem is a Querydsl query type for RuleSetItem
 */
public class QRuleSetItem extends EntityPathBase<RuleSetItem> {

    private static final long serialVersionUID = -50800189L;

    public static final QRuleSetItem ruleSetItem = new QRuleSetItem("ruleSetItem");

    /**
     * Initialized ahead of id, which copies _super.id; reversing the two would leave id null.
     */
    public final com.pritevel.nbx.uaa.jpa.base.QBaseEntity _super = new com.pritevel.nbx.uaa.jpa.base.QBaseEntity(this);

    public final StringPath code = createString("code");

    public final DateTimePath<java.time.LocalDateTime> createTime = createDateTime("createTime", java.time.LocalDateTime.class);

    public final StringPath description = createString("description");

    /**
     * A BooleanPath, so enabled items are selected with enable.isTrue(); rows whose enable is null
     * match neither isTrue() nor isFalse().
     */
    public final BooleanPath enable = createBoolean("enable");

    public final StringPath group = createString("group");

    //inherited
    public final StringPath id = _super.id;

    public final StringPath name = createString("name");

    public final StringPath overview = createString("overview");

    public final StringPath ruleSetId = createString("ruleSetId");

    public final com.querydsl.core.types.dsl.EnumPath<com.pritevel.codex.svs.enums.Severity> severity = createEnum("severity", com.pritevel.codex.svs.enums.Severity.class);

    public final DateTimePath<java.time.LocalDateTime> updateTime = createDateTime("updateTime", java.time.LocalDateTime.class);

    public QRuleSetItem(String variable) {
        super(RuleSetItem.class, PathMetadataFactory.forVariable(variable));
    }

    public QRuleSetItem(Path<? extends RuleSetItem> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRuleSetItem(PathMetadata metadata) {
        super(RuleSetItem.class, metadata);
    }

}
