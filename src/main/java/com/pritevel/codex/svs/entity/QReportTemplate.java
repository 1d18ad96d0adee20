/*
 * Builds typed Querydsl paths for ReportTemplate by adding abstract, detail and overview sections,
 * each a Boolean flag with a JSON string, to the properties of QReportTemplateBase. The inherited
 * fields are taken from _super, so id, name, remark and the created and last-modified values are
 * the same path objects the base type exposes, rendered under this type's alias. id is a
 * StringPath here, so lookups by id take strings.
 */
package com.pritevel.codex.svs.entity;

import com.pritevel.nbx.report.entity.QReportTemplateBase;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QReportTemplate is a Querydsl query type for ReportTemplate
 */
public class QReportTemplate extends EntityPathBase<ReportTemplate> {

    /**
     * Fixes the serialized form of this path type; a different value makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = -1262220598L;

    public static final QReportTemplate reportTemplate = new QReportTemplate("reportTemplate");

    /**
     * Built from this, so the base paths share this instance's metadata and alias. Java runs field
     * initializers in declaration order, so this line must stay above every field that reads
     * _super; placed below them, those fields would be null.
     */
    public final QReportTemplateBase _super = new QReportTemplateBase(this);

    /**
     * A BooleanPath usable directly as a predicate, as in reportTemplate.abstractEnabled.isTrue().
     */
    public final BooleanPath abstractEnabled = createBoolean("abstractEnabled");

    public final StringPath abstractJson = createString("abstractJson");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final BooleanPath defaultTemplate = _super.defaultTemplate;

    public final BooleanPath detailEnabled = createBoolean("detailEnabled");

    public final StringPath detailJson = createString("detailJson");

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    //inherited
    public final StringPath name = _super.name;

    public final BooleanPath overviewEnabled = createBoolean("overviewEnabled");

    public final StringPath overviewJson = createString("overviewJson");

    //inherited
    public final StringPath remark = _super.remark;

    public QReportTemplate(String variable) {
        super(ReportTemplate.class, PathMetadataFactory.forVariable(variable));
    }

    public QReportTemplate(Path<? extends ReportTemplate> path) {
        // Adopts the type and metadata of a given path, and _super is then built from that same
        // metadata.
        super(path.getType(), path.getMetadata());
    }

    public QReportTemplate(PathMetadata metadata) {
        super(ReportTemplate.class, metadata);
    }

}
