/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.report.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QReportTemplateBase is a Querydsl query type for ReportTemplateBase
 */
public class QReportTemplateBase extends EntityPathBase<ReportTemplateBase> {

    private static final long serialVersionUID = -1590483721L;

    public static final QReportTemplateBase reportTemplateBase = new QReportTemplateBase("reportTemplateBase");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdDate = createDateTime("createdDate", java.util.Date.class);

    public final BooleanPath defaultTemplate = createBoolean("defaultTemplate");

    public final StringPath id = createString("id");

    public final StringPath lastModifiedBy = createString("lastModifiedBy");

    public final DateTimePath<java.util.Date> lastModifiedDate = createDateTime("lastModifiedDate", java.util.Date.class);

    public final StringPath name = createString("name");

    public final StringPath remark = createString("remark");

    public QReportTemplateBase(String variable) {
        super(ReportTemplateBase.class, PathMetadataFactory.forVariable(variable));
    }

    public QReportTemplateBase(Path<? extends ReportTemplateBase> path) {
        super(path.getType(), path.getMetadata());
    }

    public QReportTemplateBase(PathMetadata metadata) {
        super(ReportTemplateBase.class, metadata);
    }

}
