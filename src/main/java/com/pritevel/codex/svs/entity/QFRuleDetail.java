/*
 * Gives Querydsl paths for FRuleDetail: an Integer id, a ruleId string and a data string. The
 * static fRuleDetail root is the default alias, and the constructors re-root these same three
 * paths.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QFRuleDetail is a Querydsl query type for FRuleDetail
 */
public class QFRuleDetail extends EntityPathBase<FRuleDetail> {

    private static final long serialVersionUID = -1609724937L;

    public static final QFRuleDetail fRuleDetail = new QFRuleDetail("fRuleDetail");

    public final StringPath data = createString("data");

    /**
     * id is numeric while ruleId is text, so sorting by id gives 2 before 10 but sorting by ruleId
     * compares characters.
     */
    public final NumberPath<Integer> id = createNumber("id", Integer.class);

    public final StringPath ruleId = createString("ruleId");

    public QFRuleDetail(String variable) {
        super(FRuleDetail.class, PathMetadataFactory.forVariable(variable));
    }

    public QFRuleDetail(Path<? extends FRuleDetail> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFRuleDetail(PathMetadata metadata) {
        super(FRuleDetail.class, metadata);
    }

}
