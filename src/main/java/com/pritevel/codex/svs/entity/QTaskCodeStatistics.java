/*
 * Querydsl path type for TaskCodeStatistics; its fields are typed paths for the entity's
 * properties. The inherited id comes through _super from IdEntity. Queries use taskCodeStatistics
 * or an instance with its own variable, e.g. taskCodeStatistics.taskId.eq(3).
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.codex.svs.common.cloc.SumByLang;
import com.pritevel.nbx.springx.jpa.QIdEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.core.types.dsl.StringPath;

import java.math.BigDecimal;
import java.util.Map;

/**
 * QTaskCodeStatistics is a Querydsl query type for TaskCodeStatistics
 */
public class QTaskCodeStatistics extends EntityPathBase<TaskCodeStatistics> {

    /**
     * EntityPathBase is Serializable, and this value must stay fixed for serialized instances to
     * remain readable.
     */
    private static final long serialVersionUID = 1547360288L;

    /**
     * The default instance; its variable "taskCodeStatistics" is the alias used in queries.
     */
    public static final QTaskCodeStatistics taskCodeStatistics = new QTaskCodeStatistics("taskCodeStatistics");

    /**
     * _super is built on this path, so the IdEntity properties resolve against this entity's
     * alias; id is taken from it.
     */
    public final QIdEntity _super = new QIdEntity(this);

    /**
     * A BigDecimal path, so comparisons take decimal values, e.g. avgCnn.gt(new
     * BigDecimal("2.5")).
     */
    public final NumberPath<BigDecimal> avgCnn = createNumber("avgCnn", BigDecimal.class);

    public final NumberPath<Integer> blank = createNumber("blank", Integer.class);

    public final NumberPath<Integer> code = createNumber("code", Integer.class);

    public final NumberPath<Integer> comment = createNumber("comment", Integer.class);

    /**
     * A SimplePath over the raw Map class offers only generic operations such as eq and isNull,
     * not lookups of single languages.
     */
    public final SimplePath<Map<String, SumByLang>> countByLang = createSimple("countByLang", Map.class);

    public final NumberPath<Integer> file = createNumber("file", Integer.class);

    //inherited
    public final StringPath id = _super.id;

    /**
     * Integer paths support numeric comparisons and aggregates, e.g. total.sum() across rows or
     * code.goe(1000).
     */
    public final NumberPath<Integer> maxNestedStructures = createNumber("maxNestedStructures", Integer.class);

    public final NumberPath<Integer> operationId = createNumber("operationId", Integer.class);

    public final NumberPath<Integer> taskId = createNumber("taskId", Integer.class);

    public final NumberPath<Integer> total = createNumber("total", Integer.class);

    /**
     * Builds a root path whose alias is the given variable name.
     */
    public QTaskCodeStatistics(String variable) {
        super(TaskCodeStatistics.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the type and metadata of an existing path.
     */
    public QTaskCodeStatistics(Path<? extends TaskCodeStatistics> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Builds from given metadata, such as a property path under a parent path.
     */
    public QTaskCodeStatistics(PathMetadata metadata) {
        super(TaskCodeStatistics.class, metadata);
    }

}
